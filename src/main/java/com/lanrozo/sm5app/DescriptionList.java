/*
 * Carries a list of messages through intent extras by flattening each item into five strings.
 * writeToParcel writes the count and then each item's fields in a fixed order. CREATOR reads them
 * back in that same order, so the two must always change together.
 */
package com.lanrozo.sm5app;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The messages handed from a list to the screens that show them, through intent extras.
 */
public class DescriptionList extends ArrayList<SMSItemGetterSetter> implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(size());
		for (SMSItemGetterSetter item : this) {
			dest.writeString(item.itemName);
			dest.writeString(item.itemDesc);
			dest.writeString(item.thumbImage);
			dest.writeString(item.largeImage);
			dest.writeString(item.post_url);
		}
	}

	public static final Parcelable.Creator<DescriptionList> CREATOR = new Parcelable.Creator<DescriptionList>() {
		@Override
		public DescriptionList createFromParcel(Parcel in) {
			DescriptionList list = new DescriptionList();
			for (int i = in.readInt(); i > 0; i--)
				list.add(new SMSItemGetterSetter(in.readString(), in.readString(), in.readString(), in.readString(), in.readString()));
			return list;
		}

		@Override
		public DescriptionList[] newArray(int size) {
			return new DescriptionList[size];
		}
	};
}
