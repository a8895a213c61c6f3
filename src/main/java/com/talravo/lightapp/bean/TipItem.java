/*
 * Reads a tip response string into three text fields (integral, tip, error). Missing keys give
 * empty strings, and unparseable input leaves all three null.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class TipItem {
    public String integral;
    public String tip;
    public String error;

    public static TipItem parser(String content) {
        TipItem item = new TipItem();
        try {
            JSONObject object = new JSONObject(content);
            item.integral = object.optString("integral");
            item.tip = object.optString("tip");
            item.error = object.optString("error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
