/*
 * Maps one cinema entry of a CinemaTotal result and keeps every value as text, including price and
 * the isminprice and isminlength flags. optString turns a missing key into an empty string.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class Cinema {
	public String id;
	public String name;
	public String price;
	public String address;
	public String length;
	public String isMinPrice;
	public String isMinLength;
	public String diffChannel;
	
	public static Cinema parser(JSONObject json) {
		Cinema cinema = new Cinema();
		try {
			cinema.id = json.optString("id");
			cinema.name = json.optString("name");
			cinema.price = json.optString("price");
			cinema.address = json.optString("address");
			cinema.length = json.optString("length");
			cinema.isMinPrice = json.optString("isminprice");
			cinema.isMinLength = json.optString("isminlength");
			cinema.diffChannel = json.optString("diffchannel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cinema;
	}
}
