/*
 * Marks an object that can hand out its CookieStore.
 */
package com.velvonex.myokhttp.cookie.store;

public interface HasCookieStore {
    CookieStore getCookieStore();
}
