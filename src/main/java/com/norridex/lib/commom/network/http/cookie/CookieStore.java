/*
 * Contract for an OkHttp cookie store: add and fetch cookies per HttpUrl, list them all, remove
 * one or all.
 */
package com.norridex.lib.commom.network.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void add(HttpUrl uri, List<Cookie> cookie);

    List<Cookie> get(HttpUrl uri);

    List<Cookie> getCookies();

    boolean remove(HttpUrl uri, Cookie cookie);

    boolean removeAll();
}
