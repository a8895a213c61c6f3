/*
 * Parses the points-mall response: the points and tip from the "integral" array, then one
 * MarketCell per entry of "products", in order.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketItem implements Serializable {
	public String integral;
	public String tip;
	public ArrayList<MarketCell> cells;
	
	public MarketItem(){
		cells = new ArrayList<MarketCell>();
	}
	
	public static MarketItem parser(String paramStr){
		MarketItem marketItem = new MarketItem();
		try{
			JSONObject jo = new JSONObject(paramStr);
			JSONArray integralJa = jo.getJSONArray("integral");
			// Each element overwrites integral and tip, so only the last element's values remain.
			for(int i = 0; i < integralJa.length(); i++){
				JSONObject ja = integralJa.getJSONObject(i);
				marketItem.integral = ja.optString("integral");
				marketItem.tip = ja.optString("tip");
			}
			
			// Products are read only after the "integral" array parses; if that key is missing,
			// the exception skips this step and no cells are added.
			JSONArray ja = jo.getJSONArray("products");
			for(int i = 0; i < ja.length(); i++){
				JSONObject joo = ja.getJSONObject(i);
				MarketCell marketCell = MarketCell.parse(joo);
				marketItem.cells.add(marketCell);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return marketItem;
	}
}
