/*
 * Retrofit interface whose three calls all POST form fields to the same api path. The requestType
 * entry in the map tells the server which request it is, and each reply is typed as a JSONObject.
 */
package com.zenraren.collinebike.login.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**登录相关接口，服务器按 requestType 区分请求*/
public interface LoginService {

    @FormUrlEncoded
    @POST("api")
    Call<JSONObject> getRegions(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api")
    Call<JSONObject> getVerificationCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api")
    Call<JSONObject> login(@FieldMap Map<String, String> map);
}
