/*
 * Holds a patient account's balance figures, open count, pay-password flag, minimum withdrawal
 * amount and linked bank card details, and lets them pass between Android components as a
 * Parcelable. The CREATOR builds instances through the protected Parcel constructor. That
 * constructor reads the eleven fields back in the order writeToParcel wrote them: four ints, five
 * strings, then two ints. The getters and setters act on the same public fields, so direct field
 * access and accessor calls see the same state.
 */
package com.norridex.patient.model.dto.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountDTO implements Parcelable {

    public int balance;
    public int openBalance;
    public int openCnt;
    /**
     * Kept as an int rather than a boolean and parcelled with writeInt, so any reader must treat
     * it as a numeric code.
     */
    public int isSetPayPwd;
    public String card;
    public String bankLogo;
    public String bankImg;
    public String bankName;
    public String bankArea;
    /**
     * bankId is written to and read from the parcel, so it survives a parcel round trip.
     */
    public int bankId;
    public int minWithdrawBalance;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getOpenBalance() {
        return openBalance;
    }

    public void setOpenBalance(int openBalance) {
        this.openBalance = openBalance;
    }

    public int getOpenCnt() {
        return openCnt;
    }

    public void setOpenCnt(int openCnt) {
        this.openCnt = openCnt;
    }

    public int getIsSetPayPwd() {
        return isSetPayPwd;
    }

    public void setIsSetPayPwd(int isSetPayPwd) {
        this.isSetPayPwd = isSetPayPwd;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getBankImg() {
        return bankImg;
    }

    public void setBankImg(String bankImg) {
        this.bankImg = bankImg;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankArea() {
        return bankArea;
    }

    public void setBankArea(String bankArea) {
        this.bankArea = bankArea;
    }

    public int getMinWithdrawBalance() {
        return minWithdrawBalance;
    }

    public void setMinWithdrawBalance(int minWithdrawBalance) {
        this.minWithdrawBalance = minWithdrawBalance;
    }

    /**
     * Static accessor that hands back the same shared CREATOR instance, not a new one.
     */
    public static Creator<AccountDTO> getCREATOR() {
        return CREATOR;
    }

    /**
     * Leaves every int at 0 and every string null; writeString and readString carry a null string
     * through the parcel as null.
     */
    public AccountDTO() {
    }

    /**
     * Android looks up this public static final field by the name CREATOR when unparcelling, so it
     * must keep that name and modifiers.
     */
    public static final Creator<AccountDTO> CREATOR = new Creator<AccountDTO>() {
        @Override
        public AccountDTO createFromParcel(Parcel source) {
            return new AccountDTO(source);
        }

        @Override
        public AccountDTO[] newArray(int size) {
            // Returns an array whose slots are all null, for the framework to fill when reading
            // typed arrays.
            return new AccountDTO[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields hold file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor.
        dest.writeInt(this.balance);
        dest.writeInt(this.openBalance);
        dest.writeInt(this.openCnt);
        dest.writeInt(this.isSetPayPwd);
        dest.writeString(this.card);
        dest.writeString(this.bankLogo);
        dest.writeString(this.bankImg);
        dest.writeString(this.bankName);
        dest.writeString(this.bankArea);
        dest.writeInt(this.bankId);
        dest.writeInt(this.minWithdrawBalance);
    }

    /**
     * Each read consumes the next value in the stream. Swapping two readInt calls silently swaps
     * those values. Reading a string where an int was written misaligns every field after it.
     */
    protected AccountDTO(Parcel in) {
        this.balance = in.readInt();
        this.openBalance = in.readInt();
        this.openCnt = in.readInt();
        this.isSetPayPwd = in.readInt();
        this.card = in.readString();
        this.bankLogo = in.readString();
        this.bankImg = in.readString();
        this.bankName = in.readString();
        this.bankArea = in.readString();
        this.bankId = in.readInt();
        this.minWithdrawBalance = in.readInt();
    }
}
