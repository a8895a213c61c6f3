/*
 * Holds one update-check result: parser fills it from JSON, and the Parcelable methods write and
 * read its fields for passing between components.
 */
package com.talravo.lightapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UpdateResult implements Parcelable {

	public String version;
	public String description;
	public int state;
	public String url;
	public int extra;
	public long size;
	public String checksum;

	/**
	 * Missing keys do not throw: optString gives an empty string and optInt/optLong give 0. extra
	 * is never set here, so it stays 0.
	 */
	public static UpdateResult parser(JSONObject jobj) {

		UpdateResult result = new UpdateResult();
		try {
			result.version = jobj.optString("lgtappversion");
			result.description = jobj.optString("updatedes");
			result.state = jobj.optInt("updatestate");
			result.url = jobj.optString("lgtappurl");
			result.size = jobj.optLong("size");
			result.checksum = jobj.optString("md5");
			result.url = jobj.optString("lgtappurl");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	public UpdateResult() {

	}

	public static final Parcelable.Creator CREATOR = new UpdateResultCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(version);
		dest.writeString(description);
		// Write order must match the Parcel constructor's read order; swapping url and state on
		// one side corrupts every later value.
		dest.writeString(url);
		dest.writeInt(state);
		dest.writeInt(extra);
		dest.writeLong(size);
		dest.writeString(checksum);
	}

	UpdateResult(Parcel in) {
		version = in.readString();
		description = in.readString();
		url = in.readString();
		state = in.readInt();
		extra = in.readInt();
		size = in.readLong();
		checksum = in.readString();
	}
}
