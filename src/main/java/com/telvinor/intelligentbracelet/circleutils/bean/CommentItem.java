/*
 * One comment on a post: who wrote it, its text and, for replies, the user being answered.
 * CircleAdapter reads these fields to build one comment line.
 */
package com.telvinor.intelligentbracelet.circleutils.bean;

/**
 * 一条评论；toReplyUser 不为 null 时是回复该用户的评论
 */
public class CommentItem {

    /**
     * Has a setter but no getter, so it cannot be read back from this class.
     */
    private String id;
    private String content;
    private User user;
    private User toReplyUser;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getToReplyUser() {
        return toReplyUser;
    }

    public void setToReplyUser(User toReplyUser) {
        this.toReplyUser = toReplyUser;
    }
}
