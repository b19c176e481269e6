/*
 * Mutable holder for one post: public attribute, parameter and label maps, a title, and a token
 * whose setter is synchronized.
 */
package com.oblalor.android.data.postcache;

import java.util.HashMap;

public final class PostDetail {

    public HashMap<String, String> attributes = new HashMap<String, String>();

    public HashMap<String, String> params = new HashMap<String, String>();

    public HashMap<String, String> labels = new HashMap<String, String>();

    public String title;

    /**
     * 令牌。
     */
    private String token;

    public final String getToken() {
        return token;
    }

    /**
     * 设置令牌。
     */
    public final synchronized void setToken(String token) {
        this.token = token;
    }
}
