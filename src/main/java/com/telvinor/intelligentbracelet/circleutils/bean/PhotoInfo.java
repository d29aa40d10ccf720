/*
 * Single public url field, passed straight to Glide by CircleAdapter.
 */
package com.telvinor.intelligentbracelet.circleutils.bean;

/**
 * 帖子里的一张图片，url 为完整地址
 */
public class PhotoInfo {

    public String url;
}
