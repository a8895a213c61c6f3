/*
 * Parses one cinema's detail response into its error, name, address and phone as strings, plus one
 * CoverFlowFilm for each element of the movies array.
 */
package com.talravo.lightapp.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaDetailsTotal {
	public String error;
	public ArrayList<CoverFlowFilm> coverFlowFilms;
	public String cinemaAddress;
	public String cinemaName;
	public String phone;
	
	public static CinemaDetailsTotal parser(String content) {
		CinemaDetailsTotal detailsTotal = new CinemaDetailsTotal();
		// The list is set before the try, so it exists even when content is not JSON.
		detailsTotal.coverFlowFilms = new ArrayList<CoverFlowFilm>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			detailsTotal.error = jsonObject.optString("error");
			detailsTotal.cinemaAddress = jsonObject.optString("cinemanaddress");
			detailsTotal.cinemaName = jsonObject.optString("cinemanname");
			detailsTotal.phone = jsonObject.optString("phone");
			// A missing movies array throws here, after the four strings have been read, and
			// leaves the film list empty.
			JSONArray coverFlowFilmsJson = jsonObject.getJSONArray("movies");
			for(int i=0; i<coverFlowFilmsJson.length(); i++) {
				detailsTotal.coverFlowFilms.add(CoverFlowFilm.parser(coverFlowFilmsJson.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailsTotal;
	}
	
	
}
