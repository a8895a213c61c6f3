/*
 * Turns a push-message response string into one PushItem. It reads the top-level result code,
 * walks the "pushmsg" array, and copies each message's id, title, info and nested action type and
 * target into the item. When the action type is 3, it hands the nested "lgtapp" object to
 * LightApp.parser.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushItem implements Serializable {
    public String id;
    public String title;
    public String info;
    public int type;
    public String url;
    public int resultCode;
    public LightApp lightApp;
    public String target;

    /**
     * Returns a non-null item in every case: null input or malformed JSON leaves strings null and
     * ints 0. Each pass of the loop writes the same fields, so with two messages the second one's
     * values remain.
     */
    public static PushItem parser(String json) {
        PushItem item = new PushItem();
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                // resultCode is read before "pushmsg", so it is kept even when the array is
                // missing and getJSONArray throws.
                item.resultCode = object.optInt("resultCode");
                JSONArray jsonArray = object.getJSONArray("pushmsg");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item1 = jsonArray.getJSONObject(i);
                    item.id = item1.optString("id");
                    item.title = item1.optString("title");
                    item.info = item1.optString("info");
                    JSONObject actionObject = item1.getJSONObject("action");
                    item.type = actionObject.optInt("type");
                    if (item.type == 3) {
                        item.lightApp = LightApp.parser(actionObject.getJSONObject("lgtapp"));
                    }
                    item.target = actionObject.optString("target");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}
