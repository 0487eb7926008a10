/*
 * Album entry that can pass between Android components inside a Parcel, with every field kept as a
 * String, the count included. There is no setter. The only constructor rebuilds an instance from a
 * Parcel through CREATOR, and writeToParcel writes the same five strings, so reading and writing
 * stay paired.
 */
package sylarel.dadaphotography.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Albums implements Parcelable {

    private String id;
    private String title;
    private String count;
    private String image_name;
    private String name;

    /**
     * Reads the strings in exactly the order writeToParcel writes them. A new field has to be
     * added at the same position in both methods, or every later field is read into the wrong
     * slot.
     */
    protected Albums(Parcel in) {
        id = in.readString();
        title = in.readString();
        count = in.readString();
        image_name = in.readString();
        name = in.readString();
    }

    public static final Creator<Albums> CREATOR = new Creator<Albums>() {
        @Override
        public Albums createFromParcel(Parcel in) {
            return new Albums(in);
        }

        @Override
        public Albums[] newArray(int size) {
            return new Albums[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getImage_name() {
        return image_name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(count);
        dest.writeString(image_name);
        dest.writeString(name);
    }
}
