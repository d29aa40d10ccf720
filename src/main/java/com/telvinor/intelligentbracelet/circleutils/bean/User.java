/*
 * Values are fixed at construction, since there are no setters. Only the name and the head image
 * address can be read back; id is stored but not exposed.
 */
package com.telvinor.intelligentbracelet.circleutils.bean;

/**
 * 朋友圈里的用户：发帖人、点赞人、评论人
 */
public class User {

    private String id;
    private String name;
    private String headUrl;

    public User(String id, String name, String headUrl) {
        this.id = id;
        this.name = name;
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
