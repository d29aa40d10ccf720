/*
 * One like on a post, naming the User who gave it; CircleAdapter reads only that user's name.
 */
package com.telvinor.intelligentbracelet.circleutils.bean;

/**
 * 一个赞
 */
public class FavortItem {

    private String id;
    private User user;

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
