/*
 * Holds the server addresses the app calls: a base address read from the bracelet.server system
 * property with a built-in default, a request root formed by appending a path segment, and one
 * endpoint URL per server action, such as sport and sleep queries and inserts, registration,
 * login, password changes, verification codes, step ranking, likes and user profile reads and
 * edits. Each string is concatenated once, when the class initializes, so a later change to the
 * base or the request root does not change endpoints that were already built.
 */
package com.telvinor.intelligentbracelet.base;

/**
 * The fields are mutable statics; reassigning one changes only that field.
 */
public class BaseParameter {

    //图片服务器
    public static String BASE_IMG = System.getProperty("bracelet.server", "http://203.0.113.10:8080/");

    //请求地址
    public static String requestUrl = BASE_IMG + "ydsh/";

    //查询运动数据接口
    public static String findSports = requestUrl + "data/findSports";

    //查询睡眠数据接口
    public static String findSleepData = requestUrl + "data/findSleepData";

    //用户注册接口
    public static String regist = requestUrl + "login/regist";

    //用户登录接口
    public static String login = requestUrl + "login/toLogin";

    //修改密码接口
    public static String updatePassword = requestUrl + "login/updatePassword";

    //发送验证码接口
    public static String sendVerifiCode = requestUrl + "login/sendVerificode";

    //插入运动数据接口
    public static String insertSportData = requestUrl + "data/insertSports";

    //插入睡眠数据接口
    public static String insertSleepData = requestUrl + "data/insertSleep";

    //排行榜接口
    public static String ranking_list = requestUrl + "friends/findStepTop";

    //排行榜点赞接口
    public static String ranking_list_zan = requestUrl + "friends/addTopPraise";

    //获取用户信息接口
    public static String get_user_info = requestUrl + "login/getUserInfo";

    //修改用户头像接口
    public static String update_user_head = requestUrl + "login/updateHeadImgByMobile";

    //修改用户姓名接口
    public static String update_user_name = requestUrl + "login/updateUser";

    //修改用户性别接口
    public static String update_user_sex = requestUrl + "login/updateSex";

    //修改用户身高接口
    public static String update_user_height = requestUrl + "login/updateHeight";

    //修改用户体重接口
    public static String update_user_weight = requestUrl + "login/updateWeight";

}
