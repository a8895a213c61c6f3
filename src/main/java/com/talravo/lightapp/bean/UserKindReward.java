/*
 * Copies one physical-prize record from JSON: lottery type and time, the gift's title, info and
 * image, and the shipping fields (recipient, phone, address, delivery state). Every field is read
 * with optString, so a missing key becomes an empty string. The catch block only sees a failure
 * such as a null object.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class UserKindReward {
    public String lotteryType;
    public String postUser;
    public String postPhone;
    public String postAddress;
    public String postState;
    public String image;
    public String giftTitle;
    public String giftInfo;
    public String lotteryTime;

    public static UserKindReward parser(JSONObject object) {
        UserKindReward kindReward = new UserKindReward();
        try {
            kindReward.lotteryType = object.optString("lotterytype");
            kindReward.postUser = object.optString("postuser");
            kindReward.postPhone = object.optString("postphone");
            kindReward.postAddress = object.optString("postaddress");
            kindReward.postState = object.optString("poststate");
            kindReward.image = object.optString("image");
            kindReward.giftTitle = object.optString("gifttitle");
            kindReward.giftInfo = object.optString("giftinfo");
            kindReward.lotteryTime = object.optString("lotterytime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kindReward;
    }
}
