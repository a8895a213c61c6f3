/*
 * Maps one activity JSON object to flat string fields: id, name, start and end time, image,
 * period, type and a "has_add" flag kept as text. The nested "action" object is passed to
 * Action.parser.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class SimpleActivityItem {

    public String id;
    public String name;
    public String startTime;
    public String endTime;
    public String image;
    public String hasAdd;
    public String period;
    public String actType;
    public Action action;

    public SimpleActivityItem() {

    }

    public static SimpleActivityItem parser(JSONObject object) {
        SimpleActivityItem item = new SimpleActivityItem();
        try {
            item.id = object.optString("id");
            item.name = object.optString("name");
            item.startTime = object.optString("starttime");
            item.endTime = object.optString("endtime");
            item.image = object.optString("image");
            item.hasAdd = object.optString("has_add");
            item.period = object.optString("period");
            item.actType = object.optString("acttype");
            // optJSONObject yields null when "action" is missing or is not an object, and that
            // null goes straight to Action.parser.
            item.action = Action.parser(object.optJSONObject("action"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
