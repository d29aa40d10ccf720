package net.melsatia;

import android.util.Log;

import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Turns the response body into T: the text itself when T is String, else the serializator's
 * object. T is read from the type argument of the (anonymous) subclass, so this class is always
 * subclassed with a concrete type, e.g. new GenericsCallback<UserBean>(...) { ... }.
 */
public abstract class GenericsCallback<T> extends Callback<T> {

    private IGenericsSerializator mGenericsSerializator;

    public GenericsCallback(IGenericsSerializator serializator) {
        mGenericsSerializator = serializator;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (entityClass == String.class) {
            return (T) string;
        }
        return mGenericsSerializator.transform(string, entityClass);
    }

    @Override
    public void onResponse(T response, int id) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Log.e("GenericsCallback", "onError: " + e);
    }
}
