/*
 * Builds a recommendation group from a JSON string: the numeric "group" value, plus a list of
 * LightApp entries parsed one per element of the optional "lightapps" array.
 */
package com.talravo.lightapp.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendLightApp {
    public int group;
    public ArrayList<LightApp> recommendLightAp;

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public ArrayList<LightApp> getRecommendLightAp() {
        return recommendLightAp;
    }

    public void setRecommendLightAp(ArrayList<LightApp> recommendLightAp) {
        this.recommendLightAp = recommendLightAp;
    }

    public static RecommendLightApp parser(String content) {
        RecommendLightApp recommendLightApp = new RecommendLightApp();
        // The list is created before any parsing, so callers get an empty list rather than null
        // when the JSON fails or has no apps.
        recommendLightApp.setRecommendLightAp(new ArrayList<LightApp>());
        try {
            JSONObject object = new JSONObject(content);
            // getInt throws when "group" is absent. That skips the app list too and leaves group
            // at 0.
            recommendLightApp.setGroup(object.getInt("group"));
            JSONArray array = object.optJSONArray("lightapps");
            // "lightapps" is optional
            if (array != null) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    LightApp lApp = LightApp.parser(array.getJSONObject(i));
                    recommendLightApp.getRecommendLightAp().add(lApp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recommendLightApp;
    }

}
