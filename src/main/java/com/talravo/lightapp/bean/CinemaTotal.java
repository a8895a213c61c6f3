/*
 * Parses a paged cinema-list response: error, step, number and page are kept as strings, and
 * Cinema.parser builds one Cinema for each element of the result array.
 */
package com.talravo.lightapp.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaTotal {
	public String error;
	public String step;
	public String number;
	public String page;
	public ArrayList<Cinema> cinemas = new ArrayList<Cinema>();
	
	public static CinemaTotal parser(String content) {
		CinemaTotal cinemaCenterationTotal = new CinemaTotal();
		try {
			JSONObject cinemaTotalJson = new JSONObject(content);
			cinemaCenterationTotal.error = cinemaTotalJson.optString("error");
			cinemaCenterationTotal.step = cinemaTotalJson.optString("step");
			cinemaCenterationTotal.number = cinemaTotalJson.optString("number");
			cinemaCenterationTotal.page = cinemaTotalJson.optString("page");
			// Without a result array, the list stays empty. If one element is not an object, the
			// cinemas parsed before it are kept and the later ones are dropped.
			JSONArray cinemasJson = cinemaTotalJson.getJSONArray("result");
			for(int i=0; i<cinemasJson.length(); i++) {
				cinemaCenterationTotal.cinemas.add(Cinema.parser(cinemasJson.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cinemaCenterationTotal;
	}
}
