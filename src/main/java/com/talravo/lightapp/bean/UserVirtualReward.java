/*
 * Maps one coupon-style reward record from JSON: the lottery type and time, the coupon code, its
 * description, image, name and details, and its start, end and period strings. Each key is read
 * with optString, so absent keys become empty strings. The JSON key "gifttitle" fills the field
 * giftTile.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class UserVirtualReward {
    public String lotteryType;//抽奖类型
    public String code;//优惠券
    public String lotteryInfo;//优惠券说明
    public String image;//优惠券图片链接
    public String giftTile;//优惠券名称
    public String giftInfo;//优惠券详情
    public String lotteryTime;//抽奖时间
    public String startTime;
    public String endTime;
    public String period;

    public static UserVirtualReward parser(JSONObject object) {
        UserVirtualReward item = new UserVirtualReward();
        try {
            item.lotteryType = object.optString("lotterytype");
            item.code = object.optString("code");
            item.lotteryInfo = object.optString("lotteryinfo");
            item.image = object.optString("image");
            item.giftTile = object.optString("gifttitle");
            item.giftInfo = object.optString("giftinfo");
            item.lotteryTime = object.optString("lotterytime");
            item.startTime = object.optString("starttime");
            item.endTime = object.optString("endtime");
            item.period = object.optString("period");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
