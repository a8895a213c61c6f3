/*
 * Parses a user account response into string fields: uid, phone, integral, token, temp-user flag,
 * last login and an error message. optString turns each missing key into an empty string. Content
 * that is not a JSON object leaves every field null, because the JSONObject constructor throws
 * first.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {
    public String uid;
    public String phone;
    public String integral;
    public String token;
    public String error;
    public String istmpuser;
    public String lastlogin;

    public static UserInfo parser(String content) {
        UserInfo info = new UserInfo();
        try {
            JSONObject object = new JSONObject(content);
            info.uid = object.optString("uid");
            info.phone = object.optString("phone");
            info.integral = object.optString("integral");
            info.token = object.optString("token");
            info.istmpuser = object.optString("istmpuser");
            info.lastlogin = object.optString("lastlogin");
            info.error = object.optString("error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
