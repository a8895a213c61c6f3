/*
 * Parses one showing's hall, movie, time and price fields from JSON, then builds a DiffChannels
 * for each element of its "diffchannels" array.
 */
package com.talravo.lightapp.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
"cinemanid" = 
"hallname" = 
"halltype" = 
"movieid" = 
"diffchannels" =
"datatype" =
"price" =
"playtime" =
"endtime" =
*/
public class MoviePlayInfo {
	public String cinemaId;
	public String hallName;
	public String hallType;
	public String movieId;
	public String dataType;
	public String price;
	public String playTime;
	public String endTime;
	/**
	 * Created at construction, so the list is empty, not null, when channels are missing.
	 */
	public ArrayList<DiffChannels> diffChannelses = new ArrayList<DiffChannels>();
	
	public static MoviePlayInfo parser(JSONObject json){
		MoviePlayInfo info = new MoviePlayInfo();
		try {
			info.dataType = json.optString("datatype");
			info.playTime = json.optString("playtime");
			info.endTime = json.optString("endtime");
			info.price = json.optString("price");
			info.hallName = json.optString("hallname");
			info.hallType = json.optString("halltype");
			info.movieId = json.optString("movieid");
			info.cinemaId = json.optString("cinemanid");
			
			// getJSONArray throws when "diffchannels" is absent; the scalar fields above are
			// already set by then, so the caught failure only leaves the channel list short.
			JSONArray difftChannelsesJA = json.getJSONArray("diffchannels");
			for (int i = 0, size = difftChannelsesJA.length(); i < size; i++) {
				JSONObject diffChannelsJO = difftChannelsesJA.getJSONObject(i);
				DiffChannels diffChannels = DiffChannels.parser(diffChannelsJO);
				info.diffChannelses.add(diffChannels);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}
}
