/*
 * Holds one order's details for display: ids, amounts, status code, recipient and address,
 * timestamps kept as strings, courier data, invoice, points and promotion deductions, first-order
 * discount and merchandise. It implements Parcelable so it can pass between Android components.
 * writeToParcel writes every field in a fixed order, and the protected Parcel constructor reads
 * them back in that same order, so the two must always change together. CREATOR is what the
 * framework calls to rebuild instances. The no-argument constructor and setters serve callers that
 * fill the object field by field.
 */
package com.norridex.shop.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.norridex.shop.model.MerchandiseModel;

import java.util.List;

/**
 * 订单详细页面
 */
public class OrderDetailModel implements Parcelable {

    private Long orderId;// 订单id
    private int orderBalance;// 订单总金额
    private int orderStatus;// 订单状态

    private Long addrId;// 地址id
    private String name;// 收货人姓名
    private String mobile;// 联系方式
    private String address;// 收货地址

    private int countDownTime;
    private String commitTime;// 提交订单时间
    private String payTime;// 付款时间
    private String outLibTime;// 出库时间
    private String sendTime;// 发货时间
    private String receiptTime;// 签收时间

    private String expressName;// 物流公司
    private String expressNo;// 物流单号
    private int expressBalance;// 快递费用

    private int invoiceType;// 发票类型
    private String invoiceHead;// 发票抬头

    private int isIntegral;// 是否积分抵扣，使用为1，不使用为0
    private int integralBalance;// 积分抵扣金额

    private String promotionsDesc;// 促销说明
    private int promotionsBalance;// 促销抵扣金额

    private int isFirst;//首次下单标记，第一次1 其他0
    private int firstBalance;//首次下单减免金额
    private String merchandiseIds;//商品ids
    /**
     * Written with writeTypedList and rebuilt through MerchandiseModel.CREATOR, so
     * MerchandiseModel must itself be Parcelable and expose a CREATOR field.
     */
    private List<MerchandiseModel> mList;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public int getOrderBalance() {
        return orderBalance;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setOrderBalance(int orderBalance) {
        this.orderBalance = orderBalance;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Long getAddrId() {
        return addrId;
    }

    public void setAddrId(Long addrId) {
        this.addrId = addrId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getOutLibTime() {
        return outLibTime;
    }

    public void setOutLibTime(String outLibTime) {
        this.outLibTime = outLibTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public int getExpressBalance() {
        return expressBalance;
    }

    public void setExpressBalance(int expressBalance) {
        this.expressBalance = expressBalance;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceHead() {
        return invoiceHead;
    }

    public void setInvoiceHead(String invoiceHead) {
        this.invoiceHead = invoiceHead;
    }

    public int getIsIntegral() {
        return isIntegral;
    }

    public void setIsIntegral(int isIntegral) {
        this.isIntegral = isIntegral;
    }

    public int getIntegralBalance() {
        return integralBalance;
    }

    public void setIntegralBalance(int integralBalance) {
        this.integralBalance = integralBalance;
    }

    public String getPromotionsDesc() {
        return promotionsDesc;
    }

    public void setPromotionsDesc(String promotionsDesc) {
        this.promotionsDesc = promotionsDesc;
    }

    public int getPromotionsBalance() {
        return promotionsBalance;
    }

    public void setPromotionsBalance(int promotionsBalance) {
        this.promotionsBalance = promotionsBalance;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public int getFirstBalance() {
        return firstBalance;
    }

    public void setFirstBalance(int firstBalance) {
        this.firstBalance = firstBalance;
    }

    public List<MerchandiseModel> getmList() {
        return mList;
    }

    public void setmList(List<MerchandiseModel> mList) {
        this.mList = mList;
    }

    public String getMerchandiseIds() {
        return merchandiseIds;
    }

    public void setMerchandiseIds(String merchandiseIds) {
        this.merchandiseIds = merchandiseIds;
    }

    /**
     * Leaves object fields null and int fields 0, so the getters return those defaults until the
     * matching setters run.
     */
    public OrderDetailModel() {
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * The write order here is the wire format: the Parcel constructor reads the same sequence,
     * starting with orderId, orderBalance and orderStatus. Inserting or reordering one write
     * without the matching read shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Long ids because it records a type tag and can therefore
        // carry null, which writeLong could not. readValue in the Parcel constructor undoes it.
        dest.writeValue(this.orderId);
        dest.writeInt(this.orderBalance);
        dest.writeInt(this.orderStatus);
        dest.writeValue(this.addrId);
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.address);
        dest.writeInt(this.countDownTime);
        dest.writeString(this.commitTime);
        dest.writeString(this.payTime);
        dest.writeString(this.outLibTime);
        dest.writeString(this.sendTime);
        dest.writeString(this.receiptTime);
        dest.writeString(this.expressName);
        dest.writeString(this.expressNo);
        dest.writeInt(this.expressBalance);
        dest.writeInt(this.invoiceType);
        dest.writeString(this.invoiceHead);
        dest.writeInt(this.isIntegral);
        dest.writeInt(this.integralBalance);
        dest.writeString(this.promotionsDesc);
        dest.writeInt(this.promotionsBalance);
        dest.writeInt(this.isFirst);
        dest.writeInt(this.firstBalance);
        dest.writeString(this.merchandiseIds);
        // writeTypedList writes a length prefix (-1 for null) followed by each element, so a null
        // mList comes back as null rather than as an empty list.
        dest.writeTypedList(this.mList);
    }

    /**
     * Restores an instance from a parcel produced by writeToParcel. It is protected, so other code
     * normally obtains instances through CREATOR.
     */
    protected OrderDetailModel(Parcel in) {
        // Long's class loader lets readValue resolve the boxed value. A null written by writeValue
        // comes back as null, so orderId and addrId may be null after unparceling.
        this.orderId = (Long) in.readValue(Long.class.getClassLoader());
        this.orderBalance = in.readInt();
        this.orderStatus = in.readInt();
        this.addrId = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.mobile = in.readString();
        this.address = in.readString();
        this.countDownTime = in.readInt();
        this.commitTime = in.readString();
        this.payTime = in.readString();
        this.outLibTime = in.readString();
        this.sendTime = in.readString();
        this.receiptTime = in.readString();
        this.expressName = in.readString();
        this.expressNo = in.readString();
        this.expressBalance = in.readInt();
        this.invoiceType = in.readInt();
        this.invoiceHead = in.readString();
        this.isIntegral = in.readInt();
        this.integralBalance = in.readInt();
        this.promotionsDesc = in.readString();
        this.promotionsBalance = in.readInt();
        this.isFirst = in.readInt();
        this.firstBalance = in.readInt();
        this.merchandiseIds = in.readString();
        // createTypedArrayList reads the length prefix and builds each element through
        // MerchandiseModel.CREATOR, mirroring the last write in writeToParcel.
        this.mList = in.createTypedArrayList(MerchandiseModel.CREATOR);
    }

    /**
     * Android looks up this public static field by name when unparceling OrderDetailModel, so it
     * must keep the name CREATOR and stay in sync with the Parcel constructor.
     */
    public static final Creator<OrderDetailModel> CREATOR = new Creator<OrderDetailModel>() {
        @Override
        public OrderDetailModel createFromParcel(Parcel source) {
            return new OrderDetailModel(source);
        }

        @Override
        public OrderDetailModel[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, used when the framework
            // unparcels arrays of this type.
            return new OrderDetailModel[size];
        }
    };
}
