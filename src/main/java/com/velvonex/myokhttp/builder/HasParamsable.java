/*
 * Declares the two ways a request builder takes parameters, both returning the builder.
 */
package com.velvonex.myokhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);
    OkHttpRequestBuilder addParams(String key, String val);
}
