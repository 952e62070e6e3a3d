package com.fensano.chinese.main.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a profile menu row: the id the click handlers switch on, its title and its icon
 * resource. Parcelable because ProfileCategoryItem writes its menu lists with writeList.
 */
public class ProfileMenuItem implements Parcelable {
    private int id;
    private String text;
    private int image;

    public ProfileMenuItem(int id, String text, int image) {
        this.id = id;
        this.text = text;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly.
        dest.writeInt(this.id);
        dest.writeString(this.text);
        dest.writeInt(this.image);
    }

    protected ProfileMenuItem(Parcel in) {
        this.id = in.readInt();
        this.text = in.readString();
        this.image = in.readInt();
    }

    public static final Creator<ProfileMenuItem> CREATOR = new Creator<ProfileMenuItem>() {
        @Override
        public ProfileMenuItem createFromParcel(Parcel source) {
            return new ProfileMenuItem(source);
        }

        @Override
        public ProfileMenuItem[] newArray(int size) {
            return new ProfileMenuItem[size];
        }
    };
}
