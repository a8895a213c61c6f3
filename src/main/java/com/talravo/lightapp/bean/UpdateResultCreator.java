/*
 * Package-private creator for UpdateResult; newArray returns an all-null array of the asked size,
 * and the layout it reads is whatever the UpdateResult Parcel constructor defines.
 */
package com.talravo.lightapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of UpdateResult: rebuilds it through its Parcel constructor.
 */
final class UpdateResultCreator implements Parcelable.Creator<UpdateResult> {
	public UpdateResult createFromParcel(Parcel in) {
		return new UpdateResult(in);
	}

	public UpdateResult[] newArray(int size) {
		return new UpdateResult[size];
	}
}
