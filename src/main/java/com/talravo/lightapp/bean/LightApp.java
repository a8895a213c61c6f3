/*
 * Serializable record of one light app, filled from JSON by parser and also exposed through
 * getters and setters. Several JSON keys differ from the field names, and pos, extra and from are
 * never set by parser, so they keep their defaults.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class LightApp implements Serializable {
	private static final long	serialVersionUID	= 1L;
	public String 				appId;							// 应用ID
	public String 				appName; 						// 应用名
	public String 				appUrl; 						// 应用访问路径
	public String 				appIcon; 						// 应用图标,字串化
	public String 				des; 							// 应用描述
	public String 				intro;							// 简介
	public String 				type; 							// 应用分类。"top,local,other,express"
	public int 					scorenum; 						// 评分次数
	public int 					scores; 						// 总评分
	public int 					sharenum; 						// 分享次数
	public int 					category; 						// 应用小类(tottype)
	public int 					pos = -1;						// 轻应用在应用市场里面的位置(-1表示未同步服务器)，非服务器返回
	public String 				extra; 							// 额外字段
	public int 					from; 							// 应用来源，0-market 1-youku 2-movie 3-o2o
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getAppId() {
		return appId;
	}
	public String getAppName() {
		return appName;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public String getAppIcon() {
		return appIcon;
	}
	public String getDes() {
		return des;
	}
	public String getIntro() {
		return intro;
	}
	public int getScorenum() {
		return scorenum;
	}
	public int getScores() {
		return scores;
	}
	public int getSharenum() {
		return sharenum;
	}
	public int getCategory() {
		return category;
	}
	public int getPos() {
		return pos;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setScorenum(int scorenum) {
		this.scorenum = scorenum;
	}
	public void setScores(int scores) {
		this.scores = scores;
	}
	public void setSharenum(int sharenum) {
		this.sharenum = sharenum;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	
	/**
	 * MainPageV2 uses this for banner, like-list and item entries, and GeneralItem for nested
	 * "lgtapp" objects; a null jo throws at the first read, which is caught, leaving every field
	 * at its default.
	 */
	public static LightApp parser(JSONObject jo) {
		LightApp lightApp = new LightApp();
		try {
			// Fields are filled in this order, so an exception partway keeps the earlier values
			// and leaves the later ones null or 0.
			lightApp.appId = jo.optString("id");
			lightApp.appName = jo.optString("title");
			lightApp.appUrl = jo.optString("url");
			lightApp.appIcon = jo.optString("iconame");
			lightApp.des = jo.optString("desc");
			lightApp.intro = jo.optString("intro");
			// optInt yields 0 for a missing or non-numeric value, so a real count of 0 cannot be
			// told apart from an absent one.
			lightApp.scorenum = jo.optInt("scorenum");
			lightApp.scores = jo.optInt("scores");
			lightApp.sharenum = jo.optInt("sharenum");
			lightApp.category = jo.optInt("tottype");
			lightApp.type = jo.optString("type");
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
		return lightApp;
	}

}
