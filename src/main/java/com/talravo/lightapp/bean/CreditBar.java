/*
 * Parses a credit-progress response that holds five task groups: open_manman, open_cloud_app,
 * user_stored, move_to_disktop and recommend_slider. Each group is a nested object with the same
 * triggernum, triggermax and triggerintegral keys, which are copied into a matching Num, Max and
 * Integral field. A top-level dailyremainder is read last.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CreditBar implements Serializable {
	public int openManmanNum;
	public int openManmanMax;
	public int openManmanIntegral;
	
	public int openCloudAppNum;
	public int openCloudAppMax;
	public int openCloudIntegral;
	
	public int userStoredNum;
	public int userStoredMax;
	public int userStoredIntegral;
	
	public int moveToDisktopNum;
	public int moveToDisktopMax;
	public int moveToDiskIntegral;
	
	public int recommendSliderNum;
	public int recommendSliderMax;
	public int recommendIntegral;
	
	public int dailyremainder;
	
	public static CreditBar parser(String content) {
		CreditBar creditBar = new CreditBar();
		
		try{
			JSONObject jsonTotal = new JSONObject(content);
			
			// The groups are read in a fixed order with getJSONObject, which throws on a missing
			// key. If user_stored is absent, the first two groups are filled, but user_stored,
			// move_to_disktop, recommend_slider and dailyremainder all stay 0.
			JSONObject open_manmanJson = jsonTotal.getJSONObject("open_manman");
			creditBar.openManmanNum = open_manmanJson.optInt("triggernum");
			creditBar.openManmanMax = open_manmanJson.optInt("triggermax");
			creditBar.openManmanIntegral = open_manmanJson.optInt("triggerintegral");
			
			JSONObject open_cloudAppJson = jsonTotal.getJSONObject("open_cloud_app");
			creditBar.openCloudAppNum = open_cloudAppJson.optInt("triggernum");
			creditBar.openCloudAppMax = open_cloudAppJson.optInt("triggermax");
			creditBar.openCloudIntegral = open_cloudAppJson.optInt("triggerintegral");
			
			JSONObject user_storedJson = jsonTotal.getJSONObject("user_stored");
			creditBar.userStoredNum = user_storedJson.optInt("triggernum");
			creditBar.userStoredMax = user_storedJson.optInt("triggermax");
			creditBar.userStoredIntegral = user_storedJson.optInt("triggerintegral");
			
			
			JSONObject move_to_distopJson = jsonTotal.getJSONObject("move_to_disktop");
			creditBar.moveToDisktopNum = move_to_distopJson.optInt("triggernum");
			creditBar.moveToDisktopMax = move_to_distopJson.optInt("triggermax");
			creditBar.moveToDiskIntegral = move_to_distopJson.optInt("triggerintegral");
			
			JSONObject recommend_sliderJson = jsonTotal.getJSONObject("recommend_slider");
			creditBar.recommendSliderNum = recommend_sliderJson.optInt("triggernum");
			creditBar.recommendSliderMax = recommend_sliderJson.optInt("triggermax");
			creditBar.recommendIntegral = recommend_sliderJson.optInt("triggerintegral");
			
			// optInt makes a missing dailyremainder 0, but this line is reached only when all five
			// groups exist.
			creditBar.dailyremainder = jsonTotal.optInt("dailyremainder");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return creditBar;
	}
}
