/*
 * Copies one product's JSON fields into string fields, including the stock, cell count and needed
 * points, which all stay as text.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MarketCell implements Serializable {
	public String id;
	public String title;
	public String info;
	public String showImg;
	public String needIntegral;//积分
	public String stockNumber;
	public String cellNumber;
	public String type;
	public String hasexchange;//已经兑换 0 为没兑换
	
	/**
	 * MarketItem.parser calls this for each element of "products"; absent keys become empty
	 * strings rather than null.
	 */
	public static MarketCell parse(JSONObject jo){
		MarketCell marketCell = new MarketCell();
		try{
			marketCell.id = jo.optString("id");
			marketCell.title = jo.optString("title");
			marketCell.info = jo.optString("info");
			marketCell.showImg = jo.optString("show_img");
			marketCell.needIntegral = jo.optString("integral");
			marketCell.stockNumber = jo.optString("stock_number");
			marketCell.cellNumber = jo.optString("cell_number");
			marketCell.type = jo.optString("type");
			// hasexchange is kept as the raw string, so callers compare it as text, not as a
			// number.
			marketCell.hasexchange = jo.optString("hasexchange");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return marketCell;
	}
}
