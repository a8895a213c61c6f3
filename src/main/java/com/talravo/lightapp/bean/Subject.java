/*
 * Parses a topic from JSON into text fields (id, title, image, intro, info, type). When the
 * "lgtapps" key is present, it also builds a list of LightApp entries from that array.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subject implements Serializable {
    public String id;
    public String title;
    public String image;
    public String intro;
    public String info;
    public String type;

    public ArrayList<LightApp> lightApps;

    /**
     * The list is created up front, so a subject without "lgtapps" has an empty list rather than
     * null.
     */
    public Subject() {
        lightApps = new ArrayList<LightApp>();
    }

    public static Subject parser(JSONObject object) {
        Subject subject = new Subject();
        try {
            subject.id = object.optString("id");
            subject.title = object.optString("title");
            subject.image = object.optString("image");
            subject.intro = object.optString("intro");
            subject.info = object.optString("info");
            subject.type = object.optString("type");
            // has() guards getJSONArray. If the key exists but is not an array, getJSONArray
            // throws and the list stays empty.
            if (object.has("lgtapps")) {
                JSONArray arrays = object.getJSONArray("lgtapps");
                int length = arrays.length();
                for (int i = 0; i < length; i++) {
                    LightApp lightApp = LightApp.parser(arrays.getJSONObject(i));
                    subject.lightApps.add(lightApp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subject;
    }
}
