/*
 * Serializable record of one online-to-offline entry, holding its sid, icon and name, built by
 * parser and read through getters.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class OnLineToOffline implements Serializable {
	public String sid;
	public String icon;
	public String name;
	
	public String getSid() {
		return sid;
	}
	public String getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * MainPageV2 calls this for each "o2o" element; absent keys become empty strings rather than
	 * null.
	 */
	public static OnLineToOffline parser(JSONObject jo){
		OnLineToOffline onLineToOffline = new OnLineToOffline();
		try{
			onLineToOffline.sid = jo.optString("sid");
			onLineToOffline.icon = jo.optString("icon");
			onLineToOffline.name = jo.optString("name");
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return onLineToOffline;
	}
}
