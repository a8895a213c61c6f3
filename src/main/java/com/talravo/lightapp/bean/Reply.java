/*
 * Copies one reply record from JSON: app id (key "lgtappid"), level, content and creation time.
 * Missing keys give empty strings or 0 rather than failing.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class Reply {
    public int level;
    public String content;
    public String appId;
    public String date;

    public static Reply parser(JSONObject object) {
        Reply reply = new Reply();
        try {
            reply.appId = object.optString("lgtappid");
            reply.level = object.optInt("level");
            reply.content = object.optString("content");
            reply.date = object.optString("createtime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reply;
    }
}
