/*
 * Represents one print item the user can tick, with its id, title and a checked flag. It can be
 * passed in a Parcel, so a selection survives moving between screens.
 */
package com.norridex.patient.model.dto.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可选的打印项目
 */
public class PrintItem implements Parcelable {
    private Long id;    //项目id
    private String title;    //项目名称
    private boolean check;    //是否选中

    public PrintItem() {
    }

    /**
     * Reads id, title and then the flag byte, the same order writeToParcel writes them. Any
     * nonzero byte becomes true.
     */
    protected PrintItem(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.check = in.readByte() != 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.title);
        // The flag travels as a single byte, 1 for checked and 0 for not, and the Parcel
        // constructor turns it back into a boolean.
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
    }

    public static final Creator<PrintItem> CREATOR = new Creator<PrintItem>() {
        @Override
        public PrintItem createFromParcel(Parcel source) {
            return new PrintItem(source);
        }

        @Override
        public PrintItem[] newArray(int size) {
            return new PrintItem[size];
        }
    };
}
