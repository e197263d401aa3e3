/*
 * Pluggable converter from a response string to an instance of the requested class.
 */
package com.velvonex.myokhttp.callback;

public interface IGenericsSerializator
{
    <T> T transform(String response, Class<T> classOfT);
}
