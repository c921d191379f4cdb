/*
 * Carries a titled group of category names and ids, and implements Parcelable so it can pass
 * between Android components. writeToParcel writes itemsName, itemsId and then titleStr. The
 * Parcel constructor reads them back in the same order, so the two must stay in step or the fields
 * are misread.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OptionalCategoryGroupData implements Parcelable {

	public OptionalCategoryGroupData() {
	}

	public OptionalCategoryGroupData(Parcel parcel) {
		itemsName = parcel.readArrayList(ArrayList.class.getClassLoader());
		itemsId = parcel.readArrayList(ArrayList.class.getClassLoader());
		titleStr = parcel.readString();
	}

	public ArrayList<String> itemsName;
	public ArrayList<String> itemsId;
	public String titleStr = "";

	/**
	 * CREATOR is the static field that the Parcelable mechanism looks up to rebuild instances and
	 * arrays.
	 */
	public static final Parcelable.Creator<OptionalCategoryGroupData> CREATOR = new Creator<OptionalCategoryGroupData>() {

		@Override
		public OptionalCategoryGroupData createFromParcel(Parcel source) {
			return new OptionalCategoryGroupData(source);
		}

		@Override
		public OptionalCategoryGroupData[] newArray(int size) {
			return new OptionalCategoryGroupData[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(itemsName);
		dest.writeList(itemsId);
		dest.writeString(titleStr);
	}
}
