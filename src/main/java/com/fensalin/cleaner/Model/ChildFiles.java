/*
 * Holds one entry of a file list: its name, path, icon, type label, modification time and
 * selection flag. A scan fills it through setters, and it can be passed between components through
 * a Parcel. CREATOR rebuilds instances with the Parcel constructor.
 */
package com.fensalin.cleaner.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable entry for one listed file. writeToParcel and the Parcel constructor must use the same
 * order: name, path, iconRes, lastModified, selected. Changing one side alone shifts every later
 * field.
 */
public class ChildFiles implements Parcelable {
    /**
     * The only public field, so callers can read or write it directly as well as through the
     * accessors.
     */
    public String name;

    private String path;
    private boolean selected;
    private int iconRes;
    private String mimeType;
    /**
     * Milliseconds from File.lastModified; it stays 0 when never set, as in voice entries.
     */
    private long lastModified;

    public long getLastModified() {
        return lastModified;
    }
    public void setIconRes(int iconRes){
        this.iconRes=iconRes;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setMimeType(String mimeType){
        this.mimeType=mimeType;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Parcelable needs this to read instances back; newArray only allocates an empty typed array.
     */
    public static final Creator<ChildFiles> CREATOR = new Creator<ChildFiles>() {
        @Override
        public ChildFiles createFromParcel(Parcel in) {
            return new ChildFiles(in);
        }

        @Override
        public ChildFiles[] newArray(int size) {
            return new ChildFiles[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public ChildFiles() {

    }

    public ChildFiles(Parcel in) {
        name = in.readString();
        path = in.readString();
        iconRes=in.readInt();
        lastModified=in.readLong();
        // Any nonzero byte reads back as selected, and writeToParcel writes only 1 or 0.
        selected = in.readByte() != 0;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(iconRes);
        dest.writeLong(lastModified);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
