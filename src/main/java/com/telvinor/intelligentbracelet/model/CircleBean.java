/*
 * Maps a list reply of posts: each Circle carries its creator, up to nine photo strings, its
 * content, counts kept as strings, and lists of Praise and Comments entries that point at User
 * records. Every list starts as an empty ArrayList rather than null. The nested classes are
 * non-static inner classes, so an instance can only be created through an enclosing CircleBean.
 */
package com.telvinor.intelligentbracelet.model;

import java.util.ArrayList;
import java.util.List;

public class CircleBean {

    public List<Circle> data = new ArrayList<>();
    public int responseState;
    public String msg;

    public class Circle {

        public List<Praise> praise = new ArrayList<>();
        public List<Comments> comments = new ArrayList<>();
        public User creator;
        public String photo0;
        public String photo1;
        public String photo2;
        public String photo3;
        public String photo4;
        public String photo5;
        public String photo6;
        public String photo7;
        public String photo8;
        public String did;
        public String commentsCount;
        public String content;
        public String uid;
        public String praiseCount;
        public String createTime;
    }

    public class Praise {
        public User user;
        public String did;
        public String pid;
        public String uid;
        public String createTime;
    }

    /**
     * Holds the comment text and did, with two separate User references, user and replyUser.
     */
    public class Comments {
        public User replyUser;
        public User user;
        public String did;
        public String comment;
    }

    public class User {
        public String unitName;
        public String insdate;
        public String unitid;
        public String uid;
        public String headImg;
        public String code;
        public String codeTime;
        public String password;
        public String steps;
        public String userType;
        public String mobile;
        public String userState;
        public String userName;
        public String updateTime;
    }

}
