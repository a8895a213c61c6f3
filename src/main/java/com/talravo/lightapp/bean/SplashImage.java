/*
 * Reads one splash-screen entry from JSON: id, image URL, start and end time strings, and integer
 * type, show type and duration, each defaulting to 0 when absent.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SplashImage implements Serializable {
    public String id;
    public String imageUrl;
    public String startTime;
    public String endTime;
    public int type;
    public int showType;
    public int duration;
    public LightApp lightApp;

    /**
     * A null object returns an entry with every field at its default instead of throwing.
     */
    public static SplashImage parser(JSONObject object) {
        SplashImage success = new SplashImage();
        if (object != null) {
            try {
                success.id = object.optString("id");
                success.imageUrl = object.optString("imageurl");
                success.startTime = object.optString("start_time");
                success.endTime = object.optString("end_time");
                success.type = object.optInt("type");
                success.showType = object.optInt("show_type");
                success.duration = object.optInt("duration");
                JSONObject appObject = object.optJSONObject("light_app");
                // LightApp.parser is called only when "light_app" holds an object, so lightApp
                // stays null otherwise.
                if (appObject != null) {
                    success.lightApp = LightApp.parser(appObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }
}
