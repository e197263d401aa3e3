/*
 * Keeps cookies in memory as a map from host to cookie key to cookie. The map is loaded from
 * SharedPreferences once, in the constructor, and a host's entry is written back each time its
 * cookies change. Every public method is synchronized on the store, so OkHttp's threads share one
 * consistent map.
 */
package com.velvonex.myokhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * A cookie store kept in SharedPreferences: one entry per host, holding its cookies as Set-Cookie
 * strings, so they outlive the process. Expired cookies are dropped.
 */
public class PersistentCookieStore implements CookieStore {

    private final SharedPreferences prefs;
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<String, Map<String, Cookie>>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Stored strings are parsed against a plain http URL of their host; a string that
            // doesn't parse is skipped rather than raising an error.
            HttpUrl url = HttpUrl.parse("http://" + entry.getKey() + "/");
            Map<String, Cookie> hostCookies = new HashMap<String, Cookie>();
            for (Object text : (Set<?>) entry.getValue()) {
                Cookie cookie = Cookie.parse(url, (String) text);
                if (cookie != null) {
                    hostCookies.put(key(cookie), cookie);
                }
            }
            cookies.put(entry.getKey(), hostCookies);
        }
    }

    /**
     * Name, domain and path identify a cookie: one named sid with domain d and path / gets the key
     * sid@d/, and a later cookie with the same key replaces it.
     */
    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    private static boolean expired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private void save(String host) {
        Set<String> texts = new HashSet<String>();
        for (Cookie cookie : cookies.get(host).values()) {
            texts.add(cookie.toString());
        }
        // The host's whole set is rewritten, and commit stores it before returning.
        prefs.edit().putStringSet(host, texts).commit();
    }

    @Override
    public synchronized void add(HttpUrl url, List<Cookie> cookie) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new HashMap<String, Cookie>();
            cookies.put(url.host(), hostCookies);
        }
        for (Cookie c : cookie) {
            // An already expired cookie deletes the stored cookie with its key, which is how a
            // server clears a cookie.
            if (expired(c)) {
                hostCookies.remove(key(c));
            } else {
                hostCookies.put(key(c), c);
            }
        }
        save(url.host());
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            for (Cookie cookie : hostCookies.values()) {
                // Only the request host's own bucket is searched; matches then checks the domain,
                // the path and the secure flag against the URL.
                if (!expired(cookie) && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        // Unlike get, this also returns cookies that have expired.
        List<Cookie> result = new ArrayList<Cookie>();
        for (Map<String, Cookie> hostCookies : cookies.values()) {
            result.addAll(hostCookies.values());
        }
        return result;
    }

    @Override
    public synchronized boolean remove(HttpUrl url, Cookie cookie) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        // Returns false when the host has no entry or no cookie with this key; preferences are
        // written only when a cookie was really removed.
        if (hostCookies == null || hostCookies.remove(key(cookie)) == null) {
            return false;
        }
        save(url.host());
        return true;
    }

    @Override
    public synchronized boolean removeAll() {
        cookies.clear();
        prefs.edit().clear().commit();
        return true;
    }
}
