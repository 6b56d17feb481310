/*
 * Carries the main screen's active fragment tag and tab position through a Parcel. writeToParcel
 * writes the tag and then the position, and the Parcel constructor reads them back in the same
 * order, so the two must always change together.
 */
package kk.tube.floatingplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The main screen's shown tab: its fragment tag and tab position.
 */
public class MainActivityState implements Parcelable {

    private String activeFragmentTag;
    private int position;

    public MainActivityState() {
    }

    /**
     * Reads in the order writeToParcel writes, string first and then int, and a null tag comes
     * back as null.
     */
    protected MainActivityState(Parcel in) {
        activeFragmentTag = in.readString();
        position = in.readInt();
    }

    public String getActiveFragmentTag() {
        return activeFragmentTag;
    }

    public void setActiveFragmentTag(String activeFragmentTag) {
        this.activeFragmentTag = activeFragmentTag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activeFragmentTag);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the object, or an array of them, from a Parcel.
     */
    public static final Creator<MainActivityState> CREATOR = new Creator<MainActivityState>() {
        @Override
        public MainActivityState createFromParcel(Parcel in) {
            return new MainActivityState(in);
        }

        @Override
        public MainActivityState[] newArray(int size) {
            return new MainActivityState[size];
        }
    };
}
