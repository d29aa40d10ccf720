/*
 * Plain holder for one feed post, filled through setters and read by CircleAdapter. The adapter
 * reads the three lists without null checks, so a filled item needs each list set, even if empty.
 */
package com.telvinor.intelligentbracelet.circleutils.bean;

import java.util.List;

/**
 * 朋友圈的一条帖子
 */
public class CircleItem {

    /**
     * id and type have setters but no getters, so this class gives no way to read them back.
     */
    private String id;
    private User user;
    private String content;
    /**
     * The adapter shows this string unchanged, so it must already be in display form.
     */
    private String createTime;
    private String type;
    /**
     * Users who liked the post; each one's name becomes part of the like line.
     */
    private List<FavortItem> favorters;
    private List<CommentItem> comments;
    private List<PhotoInfo> photos;

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FavortItem> getFavorters() {
        return favorters;
    }

    public void setFavorters(List<FavortItem> favorters) {
        this.favorters = favorters;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
    }
}
