/*
 * Callback that reads the whole body as text and turns it into the subclass's type argument:
 * String passes through unchanged, and every other type goes to the injected
 * IGenericsSerializator.
 */
package com.velvonex.myokhttp.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

/**
 * 泛型回调
 */
public abstract class GenericsCallback<T> extends Callback<T> {
    IGenericsSerializator mGenericsSerializator;

    public GenericsCallback(IGenericsSerializator serializator)
    {
        mGenericsSerializator = serializator;
    }


    @Override
    public T parseNetworkResponse(Response response, int id, String uri) throws IOException {
        String string = response.body().string();
        T bean;
        Object res = string;
        // The type comes from the runtime class's direct generic superclass, so the callback must
        // directly subclass this one with a concrete argument, as in new
        // GenericsCallback<User>(s){...}; any other shape throws ClassCastException here.
        Class<T> mCaller = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (mCaller == String.class) {
            bean = (T) res;
        } else {
            bean = mGenericsSerializator.transform(string, mCaller);
        }


        return bean;
    }
}
