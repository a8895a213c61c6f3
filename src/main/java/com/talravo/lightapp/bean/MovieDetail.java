/*
 * Parses a single flat movie detail response into string fields plus an integer error code.
 */
package com.talravo.lightapp.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetail {
	public String movieid;
	public String name;
	public String grade;
	public String director;
	public String starring;
	public String type;
	public String area;
	public String language;
	public String mtime;
	public String info;
	public String pic;
	public String imgs;
	public String released;
	public int error;
	
	public static MovieDetail paser(String paramStr){
		MovieDetail item = new MovieDetail();
		// Only JSONException is caught, which here can come from the constructor; absent keys are
		// read with opt methods and do not throw.
		try {
			JSONObject jo = new JSONObject(paramStr);
			item.movieid = jo.optString("movieid");
			item.name = jo.optString("name");
			item.grade = jo.optString("grade");
			item.director = jo.optString("director");
			item.starring = jo.optString("starring");
			item.type = jo.optString("type");
			item.area = jo.optString("area");
			item.language = jo.optString("language");
			item.mtime = jo.optString("mtime");
			item.info = jo.optString("info");
			item.pic = jo.optString("pic");
			item.imgs = jo.optString("imgs");
			item.released = jo.optString("released");
			// error is read last and is 0 when the key is missing or not numeric, so a string that
			// fails to parse also leaves 0.
			item.error = jo.optInt("error");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
}
