// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one reported position.
// Loc type 161 is a network fix; 62 means no fix could be made.
package com.baidu.location;

/**
 * Only LocationClient builds these here; Baidu's BDLocation has a public constructor.
 */
public class BDLocation {
	private int locType;
	private String city, district, addrStr;
	private double latitude, longitude;

	BDLocation(int locType, String city, String district, String addrStr, double latitude, double longitude) {
		this.locType = locType;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
