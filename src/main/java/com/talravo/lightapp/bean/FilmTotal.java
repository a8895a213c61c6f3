/*
 * Parses a film list response: it reads the error code, then builds a Film for each object in the
 * "result" array, in array order.
 */
package com.talravo.lightapp.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmTotal {
	public String error;
	public ArrayList<Film> movies;
	
	public static FilmTotal parser(String paramStr){
		FilmTotal item = new FilmTotal();
		try{
			JSONObject jo = new JSONObject(paramStr);
			item.error = jo.optString("error");
			// The list is created before the array is read, so a missing "result" key still leaves
			// an empty list, not null.
			item.movies = new ArrayList<Film>();
			JSONArray ja = jo.getJSONArray("result");
			for(int i = 0 ; i < ja.length() ; i++){
				JSONObject filmJo = ja.getJSONObject(i);
				Film film = Film.parser(filmJo);
				item.movies.add(film);
			}
 		}catch(JSONException ex){
 			ex.printStackTrace();
 		}
		return item;
	}

}
