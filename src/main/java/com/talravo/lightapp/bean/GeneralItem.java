/*
 * Serializable content item parsed from JSON: a title, subtitle, image, type tag and url, plus a
 * nested light-app record read from the "lgtapp" object. MainPageV2 and MainFragImageOrVideo build
 * these through parser, and the getters and setters expose the same public fields.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GeneralItem implements Serializable {
	public String			title;							// 标题
	public String			subtitle;						// 次级标题
	public String 			image;							// 图片
	public String			type;		  					// type包括（本地图片）local，（网络图片）image，（网络视频）video，（影院视频）movie，
	public String 			url;		    				// 资源地址(非video and movie)
	public LightApp 		lightApp;	     				// 对应的轻应用信息

	public String getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public LightApp getLightApp() {
		return lightApp;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getImage() {
		return image;
	}
	public String getUrl() {
		return url;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setLightApp(LightApp lightApp) {
		this.lightApp = lightApp;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public static GeneralItem parser(JSONObject jo){
		GeneralItem generalItem = new GeneralItem();
		try{
			generalItem.title = jo.optString("title");
			generalItem.subtitle = jo.optString("subtitle");
			generalItem.image = jo.optString("image");
			generalItem.type = jo.optString("type");
			generalItem.url = jo.optString("url");
			// optJSONObject returns null when "lgtapp" is absent; LightApp.parser then catches the
			// resulting exception and returns a default LightApp, so lightApp is not left null.
			JSONObject lightAppJo = jo.optJSONObject("lgtapp");
			generalItem.lightApp = LightApp.parser(lightAppJo);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return generalItem;
	}

}
