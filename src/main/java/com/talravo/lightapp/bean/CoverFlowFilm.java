/*
 * Maps one movie entry of a cinema detail response into id, name, grade and picture strings, each
 * of which is empty when its key is missing.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class CoverFlowFilm {
	public String movieId;
	public String movieName;
	public String grade;
	public String pic;
	
	public static CoverFlowFilm parser(JSONObject json) {
		CoverFlowFilm coverFlowFilm = new CoverFlowFilm();
		try {
			coverFlowFilm.movieId = json.optString("movieid");
			coverFlowFilm.movieName = json.optString("moviename");
			coverFlowFilm.grade = json.optString("grade");
			coverFlowFilm.pic = json.optString("pic");
		} catch(Exception e) {
			e.printStackTrace();
		}
		return coverFlowFilm;
	}
}
