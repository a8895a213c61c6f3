/*
 * Copies one film's flat JSON fields into string fields, reading absent keys as empty strings.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class Film {
	public String id;
	public String name;
	public String type;
	public String comment;
	public String grade;
	public String starring;
	public String pic;
	
	/**
	 * FilmTotal.parser calls this once per "result" element; an exception is caught here and the
	 * partly filled film is still returned.
	 */
	public static Film parser(JSONObject jo){
		Film item = new Film();
		try{
			item.id = jo.optString("id");
			item.name = jo.optString("name");
			item.comment = jo.optString("comment");
			item.grade = jo.optString("grade");
			item.starring = jo.optString("starring");
			item.pic = jo.optString("pic");
			item.type = jo.optString("type");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return item;
	}
}
