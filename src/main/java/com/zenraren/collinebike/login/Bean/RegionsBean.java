/*
 * Serializable record for one country or region, filled by Gson from the server's region list and
 * passed back to AuthenticationActivity as an Intent extra. Its phone_code value ends up as the
 * dialing code shown on the sign-in screen and sent with the verification request.
 */
package com.zenraren.collinebike.login.Bean;

import java.io.Serializable;

/**
 * Field names stay in snake case because AreaCodeActivity uses a default Gson, which matches JSON
 * keys to field names exactly. A renamed field would just stay null, with no error.
 */
public class RegionsBean implements Serializable {

    private String chinese_name;
    private String country_code;
    private String english_name;
    private String phone_code;

    public String getChinese_name() {
        return chinese_name;
    }

    public void setChinese_name(String chinese_name) {
        this.chinese_name = chinese_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getEnglish_name() {
        return english_name;
    }

    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
    }

    @Override
    public String toString() {
        // Fields are concatenated as they are, so a missing value prints as null and not as an
        // empty string.
        return "RegionsBean{" +
                "chinese_name=" + chinese_name +
                ",country_code=" + country_code +
                ",english_name=" + english_name +
                ",phone_code=" + phone_code +
                "}";
    }
}
