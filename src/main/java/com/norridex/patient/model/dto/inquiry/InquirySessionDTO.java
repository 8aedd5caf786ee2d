/*
 * Carries one inquiry session summary and parcels it for Android. The summary holds the inquiry
 * and doctor ids, doctor name, status, photo, latest content, time, unread count and intro. The
 * CREATOR calls the protected Parcel constructor, which reads each field back in the order
 * writeToParcel wrote it. The two boxed Long ids go through writeValue and readValue so that a
 * null id survives the round trip. The other fields use typed writes and reads.
 */
package com.norridex.patient.model.dto.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class InquirySessionDTO implements Parcelable {

    public Long inquiryId;
    public Long drId;
    public String drName;
    public int status;
    public String photo;
    public String content;
    public long time;
    public int unReadCnt;
    public String intro;

    public InquirySessionDTO() {
    }

    public static final Parcelable.Creator<InquirySessionDTO> CREATOR = new Parcelable.Creator<InquirySessionDTO>() {
        @Override
        public InquirySessionDTO createFromParcel(Parcel source) {
            return new InquirySessionDTO(source);
        }

        @Override
        public InquirySessionDTO[] newArray(int size) {
            return new InquirySessionDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, or a null marker, so these ids must be
        // read with readValue and never with readLong.
        dest.writeValue(this.inquiryId);
        dest.writeValue(this.drId);
        dest.writeString(this.drName);
        dest.writeInt(this.status);
        dest.writeString(this.photo);
        dest.writeString(this.content);
        dest.writeLong(this.time);
        dest.writeInt(this.unReadCnt);
        dest.writeString(this.intro);
    }

    protected InquirySessionDTO(Parcel in) {
        // Yields null when a null id was written; otherwise it returns a Long and the cast
        // succeeds.
        this.inquiryId = (Long) in.readValue(Long.class.getClassLoader());
        this.drId = (Long) in.readValue(Long.class.getClassLoader());
        this.drName = in.readString();
        this.status = in.readInt();
        this.photo = in.readString();
        this.content = in.readString();
        this.time = in.readLong();
        this.unReadCnt = in.readInt();
        this.intro = in.readString();
    }
}
