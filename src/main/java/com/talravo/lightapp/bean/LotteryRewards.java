/*
 * Parses a lottery response into one mixed list, choosing the reward class for each entry by its
 * "lotterytype" string.
 */
package com.talravo.lightapp.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryRewards {
	public ArrayList<Object> lotteries;
	
	public static LotteryRewards parser(String paramStr){
		LotteryRewards itemList = new LotteryRewards();
		// Created before parsing, so callers get a list even when the string or the "lottery"
		// array fails to parse; entries added before a failure are kept.
		itemList.lotteries = new ArrayList<Object>();
		
		try{
			JSONObject jo = new JSONObject(paramStr);
			
			JSONArray joa = jo.getJSONArray("lottery");
			int length = joa.length();
			for(int i = 0; i < length; i++){
				JSONObject lotteryJo = joa.getJSONObject(i);
				
				// optString gives an empty string, not null, for a missing key, so the equals
				// calls cannot throw; types other than "0", "1" and "2" are skipped without adding
				// anything.
				String lotteryType = lotteryJo.optString("lotterytype");
				if(lotteryType.equals("0")){
					UserReward userReward = UserReward.parser(lotteryJo);
					itemList.lotteries.add(userReward);
					
				}else if(lotteryType.equals("1")){//实物与优惠券设置
					UserKindReward userKindReward = UserKindReward.parser(lotteryJo);
					itemList.lotteries.add(userKindReward);
				}else if(lotteryType.equals("2")){ // 虚拟物奖品
					UserVirtualReward userVirtualReward = UserVirtualReward.parser(lotteryJo);
					itemList.lotteries.add(userVirtualReward);
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return itemList;
	}
}
