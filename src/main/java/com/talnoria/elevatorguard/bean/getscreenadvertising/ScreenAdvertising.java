/*
 * Describes one advertisement entry: text content, an image reference and image type, a start and
 * end time, a frequency, a residence time, an id and a nested Jump. It is Parcelable so it can
 * travel inside the list held by GetScreenAdvertising. writeToParcel and the Parcel constructor
 * handle all nine fields in one shared order, with the Jump written and read as a nested
 * Parcelable. Adding or reordering a field needs matching edits on both sides, or every later
 * value is read into the wrong field. The no-arg constructor leaves the fields at their defaults
 * for the setters to fill.
 */
package com.talnoria.elevatorguard.bean.getscreenadvertising;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnoria.elevatorguard.bean.Jump;

public class ScreenAdvertising implements Parcelable {

    private String content;
    private long end_time;
    private int frequency;
    private int id;
    private String image;
    private int image_type;
    private Jump jump;
    private int residence_time;
    private long start_time;

    public ScreenAdvertising() {
    }

    public String getContent() {
        return content;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getImage_type() {
        return image_type;
    }

    public Jump getJump() {
        return jump;
    }

    public int getResidence_time() {
        return residence_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_type(int image_type) {
        this.image_type = image_type;
    }

    public void setJump(Jump jump) {
        this.jump = jump;
    }

    public void setResidence_time(int residence_time) {
        this.residence_time = residence_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(this.end_time);
        dest.writeInt(this.frequency);
        dest.writeInt(this.id);
        dest.writeString(this.image);
        dest.writeInt(this.image_type);
        // writeParcelable stores the Jump's class name along with its data, so readParcelable can
        // locate its CREATOR on the way back.
        dest.writeParcelable(this.jump, flags);
        dest.writeInt(this.residence_time);
        dest.writeLong(this.start_time);
    }

    public static final Creator<ScreenAdvertising> CREATOR = new Creator<ScreenAdvertising>() {
        @Override
        public ScreenAdvertising createFromParcel(Parcel source) {
            return new ScreenAdvertising(source);
        }

        @Override
        public ScreenAdvertising[] newArray(int size) {
            return new ScreenAdvertising[size];
        }
    };

    /**
     * The reads must follow the writeToParcel order: content, end_time, frequency, id, image,
     * image_type, jump, residence_time, start_time. If they don't match, every value after the
     * first mismatch shifts into the wrong field.
     */
    protected ScreenAdvertising(Parcel in) {
        this.content = in.readString();
        this.end_time = in.readLong();
        this.frequency = in.readInt();
        this.id = in.readInt();
        this.image = in.readString();
        this.image_type = in.readInt();
        // Jump's class loader lets readParcelable resolve the stored class name. The read sits
        // between image_type and residence_time, exactly where it was written.
        this.jump = in.readParcelable(Jump.class.getClassLoader());
        this.residence_time = in.readInt();
        this.start_time = in.readLong();
    }
}
