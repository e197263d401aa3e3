package com.velvonex.myokhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * ================================================
 * CookieJar 使用示例
 * <pre>
 *     PersistentCookieStore persistentCookieStore = new PersistentCookieStore(getApplicationContext());
 *     CookieJarImpl cookieJarImpl = new CookieJarImpl(persistentCookieStore);
 *
 *     OkHttpClient.Builder builder = new OkHttpClient.Builder()
 *         .connectTimeout(90000L, TimeUnit.MILLISECONDS)
 *         .readTimeout(9000L, TimeUnit.MILLISECONDS)
 *         .cookieJar(cookieJarImpl);
 *
 *     OkHttpUtils.initClient(builder.build());
 * </pre>
 * cookie 和 url 自行把握处理，是临时的，还是持久的 ，具体场景区分
 * ================================================
 */
public interface CookieStore {
    /**
     * Stores the cookies received from url; the store decides if they are temporary or persistent.
     */
    void add(HttpUrl url, List<Cookie> cookie);

    /**
     * Cookies to send with a request to url.
     */
    List<Cookie> get(HttpUrl url);

    List<Cookie> getCookies();

    /**
     * Both removals return whether anything was removed.
     */
    boolean remove(HttpUrl url, Cookie cookie);

    boolean removeAll();
}
