/*
 * Reads a reward entry from JSON. The first six keys use getString, which throws on a missing key,
 * and the catch then stops parsing. As a result, the missing field and every field after it stay
 * null. Only "period" is read with optString and falls back to an empty string.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class UserReward {
    public String activityId;
    public String endTime;
    public String giftInfo;
    public String giftTitle;
    public String lotteryInfo;
    public String startTime;
    public String period;

    public static UserReward parser(JSONObject object) {
        UserReward item = new UserReward();
        try {
            item.activityId = object.getString("activityid");
            item.endTime = object.getString("endtime");
            item.giftInfo = object.getString("giftinfo");
            item.giftTitle = object.getString("gifttitle");
            item.lotteryInfo = object.getString("lotteryinfo");
            item.startTime = object.getString("starttime");
            item.period = object.optString("period");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
