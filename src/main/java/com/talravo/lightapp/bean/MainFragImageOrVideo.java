/*
 * Parses a typed block holding an array of GeneralItem entries; MainPageV2 uses it for "image" and
 * "video" items.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragImageOrVideo implements Serializable {
	public String type;
	public ArrayList<GeneralItem> generalItems;
	
	public String getType() {
		return type;
	}
	public ArrayList<GeneralItem> getGeneralItems() {
		return generalItems;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setGeneralItems(ArrayList<GeneralItem> generalItems) {
		this.generalItems = generalItems;
	}
	
	public static MainFragImageOrVideo parser(JSONObject jo){
		MainFragImageOrVideo mainFragImageOrVideo = new MainFragImageOrVideo();
		try{
			mainFragImageOrVideo.type = jo.optString("type");
			
			JSONArray generalItemsJA = null;
			// Both branches read the "items" key, so the type does not change which array is used.
			if(mainFragImageOrVideo.type.equals("image")){
				generalItemsJA = jo.optJSONArray("items");
				
			}else{
				generalItemsJA = jo.optJSONArray("items");
			}
			
			// The list is created before the loop, so a missing "items" array makes length() throw
			// on null, which is caught, leaving the list empty.
			mainFragImageOrVideo.generalItems = new ArrayList<GeneralItem>();
			for(int i = 0, size = generalItemsJA.length(); i < size; i++){
				GeneralItem generalItem = GeneralItem.parser(generalItemsJA.optJSONObject(i));
				mainFragImageOrVideo.generalItems.add(generalItem);
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
		return mainFragImageOrVideo;
	}
	
}
