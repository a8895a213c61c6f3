/*
 * Parses one cinema-detail response into a movie name, a grade, a list of day strings and one
 * MoviePlayInfo for each element of the plays array.
 */
package com.talravo.lightapp.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaDetailsInfo {
	public String error;
	public String movieName;
	public String grade;
	public ArrayList<String> days = new ArrayList<String>();
	public ArrayList<MoviePlayInfo> moviePlayInfos = new ArrayList<MoviePlayInfo>();
	
	public static CinemaDetailsInfo parser(String content) {
		CinemaDetailsInfo detailsInfo = new CinemaDetailsInfo();
		try {
			JSONObject jsonObject = new JSONObject(content);
			detailsInfo.error = jsonObject.optString("error");
			detailsInfo.movieName = jsonObject.optString("moviename");
			detailsInfo.grade = jsonObject.optString("grade");
			// The days array is optional and is read only when present. The plays array has no
			// such guard, so a response without it ends in the catch with moviePlayInfos empty,
			// while error, movieName, grade and days keep their values.
			if(jsonObject.has("days")) {
				JSONArray daysJson = jsonObject.optJSONArray("days");
				for(int i=0; i<daysJson.length(); i++) {
					detailsInfo.days.add(daysJson.getString(i));
				}
			}
			JSONArray movieInfoJson = jsonObject.optJSONArray("plays");
			for(int i=0; i<movieInfoJson.length(); i++) {
				detailsInfo.moviePlayInfos.add(MoviePlayInfo.parser(movieInfoJson.getJSONObject(i)));
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return detailsInfo;
	}
}
