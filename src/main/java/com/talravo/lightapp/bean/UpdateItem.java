/*
 * Describes one downloadable update and passes it between components as a Parcelable. parser
 * builds it from the reply JSON, and writeToParcel and the Parcel constructor copy every field.
 * That includes percent, which the JSON never fills, so it starts at 0.
 */
package com.talravo.lightapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One entry of the 106 reply ("updateV2" list). type "package" is a new app version, type "file"
 * a data file for the files directory. info holds '#'-separated description lines; percent is the
 * download progress the download service keeps.
 */
public class UpdateItem implements Parcelable {
	public String fileName;
	public long fileSize;
	public String md5;
	public String url;
	public int percent;
	public String info;
	public String type;

	/**
	 * JSON keys are the field names (fileName, fileSize, md5, url, info, type); missing keys give
	 * "" or 0.
	 */
	public static UpdateItem parser(JSONObject jobj) {
		UpdateItem item = new UpdateItem();
		item.fileName = jobj.optString("fileName");
		item.fileSize = jobj.optLong("fileSize");
		item.md5 = jobj.optString("md5");
		item.url = jobj.optString("url");
		item.info = jobj.optString("info");
		item.type = jobj.optString("type");
		return item;
	}

	public UpdateItem() {
	}

	/**
	 * Rebuilds items from a Parcel through the package-private constructor; newArray only
	 * allocates, leaving every slot null.
	 */
	public static final Parcelable.Creator<UpdateItem> CREATOR = new Parcelable.Creator<UpdateItem>() {
		public UpdateItem createFromParcel(Parcel in) {
			return new UpdateItem(in);
		}

		public UpdateItem[] newArray(int size) {
			return new UpdateItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	// Write order must match the Parcel constructor.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeLong(fileSize);
		dest.writeString(md5);
		dest.writeString(url);
		// percent travels in the Parcel, so the progress a sender recorded reaches the receiver.
		dest.writeInt(percent);
		dest.writeString(info);
		dest.writeString(type);
	}

	/**
	 * Reading a long or int where a string was written would misalign every later value, so the
	 * field order here is part of the format.
	 */
	UpdateItem(Parcel in) {
		fileName = in.readString();
		fileSize = in.readLong();
		md5 = in.readString();
		url = in.readString();
		percent = in.readInt();
		info = in.readString();
		type = in.readString();
	}
}
