/*
 * Implements the serializator with one Gson instance that turns JSON text into the requested
 * class.
 */
package net.melsatia;

import com.google.gson.Gson;

/**
 * 用Gson把JSON文本转换成对象
 */
public class JsonGenericsSerializator implements IGenericsSerializator {

    private Gson mGson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return mGson.fromJson(response, classOfT);
    }
}
