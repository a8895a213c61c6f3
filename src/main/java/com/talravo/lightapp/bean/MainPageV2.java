/*
 * Parses the main page response into separate lists: banner entries with big icons,
 * online-to-offline entries, liked apps, recommended movies, and a mixed items list whose element
 * class depends on each entry's "type". Every section is optional, but all run inside one try
 * block in the order written, so an exception in one section stops the sections after it while
 * keeping what was already added.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainPageV2 implements Serializable {

	/**
	 * All lists are created here, so they are empty rather than null when a section is absent or
	 * parsing fails.
	 */
	public ArrayList<Recommended>   		recList = new ArrayList<Recommended>();
	public ArrayList<OnLineToOffline> 		o2oList = new ArrayList<OnLineToOffline>();
	
	public ArrayList<Object>				itemsList = new ArrayList<Object>();
	
	public ArrayList<LightApp> 				likeAppList	= new ArrayList<LightApp>();
	
	public ArrayList<RecommendMovie> 		recommendMovies = new ArrayList<RecommendMovie>();
	
	public int 								pageSize = 0;
	public int 								pageNum = 0;
	
	/**
	 * Non-static inner class, hence the object.new Recommended() call in the parser; it pairs a
	 * parsed LightApp with its big icon string.
	 */
	public class Recommended implements Serializable {
		public LightApp    app;
		public String 	   bigIcon;
	}
	
	public static MainPageV2 parseMainPage(String jsonData){
		MainPageV2 object = new MainPageV2();
		try {
			JSONObject json = new JSONObject(jsonData);
			
			object.pageSize = json.optInt("pagesize");
			object.pageNum = json.optInt("pagenum");
			
			// Each banner entry is parsed as a LightApp, and its "bigico" key is read from the
			// same object.
			if(json.has("banner")){
				JSONArray items = json.getJSONArray("banner");	
				int itemsCount = items.length();
				for(int i = 0; i < itemsCount; i++){
					JSONObject item = items.getJSONObject(i);
					Recommended rex = object.new Recommended();
					LightApp lightApp = LightApp.parser(item);
					rex.app = lightApp;
					rex.bigIcon = item.optString("bigico");
					object.recList.add(rex);
				}
			}

			if(json.has("o2o")){
				JSONArray items = json.getJSONArray("o2o");
				
				int itemsCount = items.length();
				
				for(int i = 0; i < itemsCount; i++){
					JSONObject item = items.getJSONObject(i);
					OnLineToOffline oToOffline = OnLineToOffline.parser(item);
					object.o2oList.add(oToOffline);
				}
			}
			
			if(json.has("like")){
				JSONArray items = json.getJSONArray("like");
				
				int itemsCount = items.length();
				
				for(int i = 0; i < itemsCount; i++){
					JSONObject item = items.getJSONObject(i);
					LightApp app = LightApp.parser(item);
					object.likeAppList.add(app);
				}
			}
			
			// 影讯部分
			if(json.has("movie")){
				JSONArray items = json.getJSONArray("movie");
				
				int itemsCount = items.length();
				
				for(int i = 0; i < itemsCount; i++){
					JSONObject item = items.getJSONObject(i);
					RecommendMovie app = RecommendMovie.parser(item);
					object.recommendMovies.add(app);
				}
			}
			
			if(json.has("items")){
				JSONArray items = json.getJSONArray("items");
				
				int itemsCount = items.length();
				
				for(int i = 0; i < itemsCount; i++){
					JSONObject item = items.getJSONObject(i);
					
					// 条目类型
					String type = item.getString("type");
					// getString above throws on a missing "type", ending this entry and all later
					// ones; unmatched types are skipped, so itemsList can be shorter than the
					// array and holds mixed classes that callers must tell apart.
					if (type.equals("subject_cover")) {
						Subject subject = Subject.parser(item);
						object.itemsList.add(subject);
					} else if (type.equals("title")) {
						//标题
						FancyTitle fancyTitle = FancyTitle.parser(item);
						object.itemsList.add(fancyTitle);
					} else if (type.equals("lightapp")) {
						LightApp lightApp = LightApp.parser(item);
						object.itemsList.add(lightApp);
					} else if(type.equals("news") || type.equals("book")){
						GeneralItem generalItem = GeneralItem.parser(item);
						object.itemsList.add(generalItem);
						
					} else if(type.equals("image") || type.equals("video")){
						MainFragImageOrVideo mainFragImageOrVideo = MainFragImageOrVideo.parser(item);
						object.itemsList.add(mainFragImageOrVideo);
					}					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return object;
	}
}
