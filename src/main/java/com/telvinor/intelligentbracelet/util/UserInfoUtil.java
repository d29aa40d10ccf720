package com.telvinor.intelligentbracelet.util;

import android.content.Context;
import android.text.TextUtils;

import com.alvara.library.utils.ShareHelper;
import com.google.gson.Gson;
import com.telvinor.intelligentbracelet.model.UserBean;

/**
 * Keeps the logged-in user as JSON in the "user_info.sp" preferences.
 */
public class UserInfoUtil {

    private static final String FILE_NAME = "user_info.sp";
    private static final String KEY_USER = "user_info";

    //保存当前用户信息
    public static void saveUserInfo(UserBean userBean, Context context) {
        new ShareHelper().share(context, FILE_NAME).edit().putString(KEY_USER, new Gson().toJson(userBean)).apply();
    }

    /**
     * 读取当前用户信息。Nothing saved gives a new, empty bean; callers such as
     * SearchDeviceActivity check its data for null.
     */
    public static UserBean getUserInfoBean(Context context) {
        String json = new ShareHelper().share(context, FILE_NAME).getString(KEY_USER, "");
        if (TextUtils.isEmpty(json)) {
            return new UserBean();
        }
        return new Gson().fromJson(json, UserBean.class);
    }
}
