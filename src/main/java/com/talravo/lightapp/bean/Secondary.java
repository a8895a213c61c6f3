/*
 * Parses a secondary page from a JSON string into a header image URL (key "image") and a list of
 * LightApp entries built from the "items" array.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Secondary implements Serializable {
    public String imgUrl;
    public ArrayList<LightApp> lightApps;

    public Secondary() {
        lightApps = new ArrayList<LightApp>();
    }

    public static Secondary parser(String content) {
        Secondary secondary = new Secondary();
        try {
            JSONObject object = new JSONObject(content);
            secondary.imgUrl = object.optString("image");
            // A missing "items" key throws here after imgUrl is set, so the result keeps the image
            // with an empty app list.
            JSONArray array = object.getJSONArray("items");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                LightApp app = LightApp.parser(array.getJSONObject(i));
                secondary.lightApps.add(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secondary;
    }
}
