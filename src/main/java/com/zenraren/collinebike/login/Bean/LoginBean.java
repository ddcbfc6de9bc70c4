/*
 * Read-only holder for a login reply. All six fields are strings with getters only, and no
 * constructor or setter here fills them. Serializable lets a whole instance be put into an Intent
 * or Bundle.
 */
package com.zenraren.collinebike.login.Bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

    private String uId;
    private String nickName;
    private String industryId;
    private String token;
    private String authStatus;
    private String isRegister;  //"1" 新用户，需要注册

    public String getuId() {
        return uId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIndustryId() {
        return industryId;
    }

    public String getToken() {
        return token;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getIsRegister() {
        return isRegister;
    }

    @Override
    public String toString() {
        // Values are printed unquoted and the token is included, so a null field shows as the word
        // null.
        return "LoginBean{" +
                "uId=" + uId +
                ",nickName=" + nickName +
                ",industryId=" + industryId +
                ",token=" + token +
                ",authStatus=" + authStatus +
                ",isRegister=" + isRegister +
                "}";
    }
}
