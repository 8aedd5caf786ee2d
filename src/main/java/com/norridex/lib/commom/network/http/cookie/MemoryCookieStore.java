/*
 * Keeps cookies in a map from request host to list, with every method synchronized on the store.
 * add replaces and appends, get filters by expiry and URL match, and nothing outlives the object.
 */
package com.norridex.lib.commom.network.http.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory per host; a cookie replaces the stored one with the same name, domain
 * and path. Expired cookies are not sent.
 */
public class MemoryCookieStore implements CookieStore {

    private final Map<String, List<Cookie>> allCookies = new HashMap<String, List<Cookie>>();

    @Override
    public synchronized void add(HttpUrl uri, List<Cookie> cookies) {
        // Buckets use the exact request host, so a cookie set by a.example.com is looked up only
        // for requests to a.example.com.
        List<Cookie> stored = allCookies.get(uri.host());
        if (stored == null) {
            stored = new ArrayList<Cookie>();
            allCookies.put(uri.host(), stored);
        }
        for (Cookie cookie : cookies) {
            // The scan also covers cookies added earlier from the same incoming list, so the last
            // of two with the same name, domain and path wins.
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            stored.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl uri) {
        List<Cookie> result = new ArrayList<Cookie>();
        List<Cookie> stored = allCookies.get(uri.host());
        if (stored == null) {
            return result;
        }
        // Expired cookies leave storage only here, when their host is queried; getCookies still
        // returns them until then.
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = stored.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // OkHttp's Cookie.matches checks domain, path and the secure flag against the URL.
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(uri)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        List<Cookie> result = new ArrayList<Cookie>();
        for (List<Cookie> cookies : allCookies.values()) {
            result.addAll(cookies);
        }
        return result;
    }

    @Override
    public synchronized boolean remove(HttpUrl uri, Cookie cookie) {
        List<Cookie> stored = allCookies.get(uri.host());
        // Removes by equals, and only from the bucket of uri's host; false when that host has no
        // bucket or no equal cookie.
        return stored != null && stored.remove(cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        // Always reports true.
        allCookies.clear();
        return true;
    }
}
