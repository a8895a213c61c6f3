/*
 * Maps one JSON object to a movie recommendation. Its text fields are copied with optString,
 * giving an empty string when a key is missing, and the nested "lgtapp" object goes to
 * LightApp.parser.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class RecommendMovie {
    public String subtype;
    public String image;
    public String intro;
    public LightApp lightApp;

    public static RecommendMovie parser(JSONObject object) {
        RecommendMovie movie = new RecommendMovie();
        try {
            movie.subtype = object.optString("subtype");
            movie.image = object.optString("image");
            movie.intro = object.optString("intro");
            movie.lightApp = LightApp.parser(object.optJSONObject("lgtapp"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return movie;
    }
}
