/*
 * Shared OkHttp client and base URL. The URL is read from the server.url system property once,
 * when this class first loads.
 */
package com.zenraren.collinebike.utils;

import okhttp3.OkHttpClient;

/**网络请求共用的客户端和服务器地址*/
public class RetrofitHttp {

    /**服务器地址，可用系统属性 server.url 指定*/
    public static final String BASE_URL = System.getProperty("server.url", "http://203.0.113.10:8088/CoolBike/");

    public static final OkHttpClient client = new OkHttpClient();
}
