/*
 * Static wrappers over fastjson that turn JSON text into objects or lists of a given class, and
 * objects back into text; each call holds the class lock.
 */
package com.telvinor.intelligentbracelet.base;

import com.alibaba.fastjson.JSON;

public class BaseJson {

    public static synchronized Object parserObject(Class cls, String json) {
        return JSON.parseObject(json, cls);
    }

    public static synchronized Object parserArray(Class cls, String json) {
        return JSON.parseArray(json, cls);
    }

    /**
     * Returns an empty string instead of null when the object is null or serialization throws.
     */
    public static synchronized String toJson(Object obj) {
        String jsonStr = "";
        if (obj != null) {
            try {
                jsonStr = JSON.toJSONString(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonStr;
    }
}
