/*
 * Holds one job order as a mutable bean and carries it between Android components by flattening
 * itself into a Parcel and rebuilding from one. writeToParcel and the Parcel constructor walk the
 * same fixed sequence of primitives, strings, nested Parcelables, typed lists and a string list,
 * and the static CREATOR hands each incoming Parcel to that constructor. Besides the plain getters
 * and setters, getProducts is the only accessor that computes its result, joining the product list
 * into display text. Two fields, merchantVo and orderRemarkVoList, sit outside the parcel
 * sequence.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class JobListInfo implements Parcelable {

    /**
     * Declaration order has no effect on parceling; the order on the wire is the one in
     * writeToParcel, which starts with type rather than address.
     */
    private String address;
    private long createDate;
    private String customerId;
    private int gender;
    private String mobile;
    private String name;
    private String orderId;
    private int orderStatusClient;
    private int orderStatusServant;
    private String placeCode;
    private String placeName;
    private String productModel;
    private int hasService;
    private int hasReport;
    private int hasMessageClient;
    private int hasMessage;
    private String orderNo;
    private long serviceTime;
    private int type;
    private String orderStatusDescClient;
    private String closeReason;
    private String orderStatusDescServant;
    private String problemDesc;
    private double totalCommission;
    private int totalXinCommission;
    private double orderCommission;
    private int orderMode;
    private int hasRemarks;
    private String accesOrderId;
    private String serviceOrderId;
    private String serviceContentId;
    private OrderInfoUser orderInfoUser;
    private List<OrderProductInfo> orderProductVoList;
    private List<OrderUserInfo> orderUserVoList;
    private List<OrderSpace> orderSpaceVoList;
    private OrderCustomer orderCustomerVo;
    private OrderServant orderServantVo;
    private OrderMerchant orderMerchantVo;
    /**
     * Left out of both writeToParcel and the Parcel constructor, so a copy rebuilt from a Parcel
     * holds null here even when the source object had a value.
     */
    private MerchantVo merchantVo;
    private List<OrderCostVoInfo> orderCostVoList;
    private List<OrderFlow> orderFlowVoList;
    private List<String> files;
    private String clientRemarks;
    private OrderScene orderScene;
    private long dispatchTime;
    private long finishTime;
    private int status;
    private int serviceType;
    private double price;
    /**
     * Like merchantVo, this list is not parceled, so after a Parcel round trip it is null.
     */
    private List<OrderRemarkVoList> orderRemarkVoList;

    /**
     * Leaves every reference field null and every number at 0; getProducts copes with the null
     * product list, while the other getters hand the null back unchanged.
     */
    public JobListInfo() {
    }

    /**
     * Reads the fields back in exactly the sequence writeToParcel wrote them, because a Parcel
     * carries no field names. Adding, removing or reordering a field on one side only shifts every
     * later read onto the wrong bytes, giving wrong values or an exception. A string written as
     * null reads back as null.
     */
    protected JobListInfo(Parcel in) {
        type = in.readInt();
        serviceTime = in.readLong();
        orderNo = in.readString();
        hasMessageClient = in.readInt();
        hasMessage = in.readInt();
        hasReport = in.readInt();
        hasService = in.readInt();
        createDate = in.readLong();
        productModel = in.readString();
        address = in.readString();
        mobile = in.readString();
        gender = in.readInt();
        name = in.readString();
        placeCode = in.readString();
        placeName = in.readString();
        customerId = in.readString();
        orderStatusClient = in.readInt();
        orderStatusServant = in.readInt();
        orderStatusDescClient = in.readString();
        orderStatusDescServant = in.readString();
        orderId = in.readString();
        closeReason = in.readString();
        problemDesc = in.readString();
        totalCommission = in.readDouble();
        totalXinCommission = in.readInt();
        orderMode = in.readInt();
        orderCommission = in.readDouble();
        hasRemarks = in.readInt();
        accesOrderId = in.readString();
        serviceOrderId = in.readString();
        serviceContentId = in.readString();
        // Passing the nested type's class loader lets the Parcel find that type's CREATOR from the
        // class name stored by writeParcelable; a null written there comes back as null.
        orderInfoUser = in.readParcelable(OrderInfoUser.class.getClassLoader());
        // Needs the element CREATOR because writeTypedList stores items without their class names;
        // a list written as null comes back null, and an empty one comes back as an empty
        // ArrayList.
        orderProductVoList = in.createTypedArrayList(OrderProductInfo.CREATOR);
        orderUserVoList = in.createTypedArrayList(OrderUserInfo.CREATOR);
        orderSpaceVoList = in.createTypedArrayList(OrderSpace.CREATOR);
        orderCustomerVo = in.readParcelable(OrderCustomer.class.getClassLoader());
        orderServantVo = in.readParcelable(OrderServant.class.getClassLoader());
        orderMerchantVo = in.readParcelable(OrderMerchant.class.getClassLoader());
        orderCostVoList = in.createTypedArrayList(OrderCostVoInfo.CREATOR);
        orderFlowVoList = in.createTypedArrayList(OrderFlow.CREATOR);
        // Mirrors writeStringList: a null list reads back as null and null entries stay null.
        files = in.createStringArrayList();
        clientRemarks = in.readString();
        orderScene = in.readParcelable(OrderScene.class.getClassLoader());
        dispatchTime = in.readLong();
        finishTime = in.readLong();
        status = in.readInt();
        serviceType = in.readInt();
        // price is the last value read; a new parceled field appended here must be appended after
        // writeDouble(price) too, so the two sides stay aligned.
        price = in.readDouble();
    }

    /**
     * Android looks up this public static field by name to rebuild JobListInfo objects, so its
     * name and modifiers must stay as they are.
     */
    public static final Creator<JobListInfo> CREATOR = new Creator<JobListInfo>() {
        @Override
        public JobListInfo createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes exactly the values this class
            // wrote.
            return new JobListInfo(in);
        }

        @Override
        public JobListInfo[] newArray(int size) {
            // Returns an array whose slots are all null, for Parcel to fill when it reads arrays
            // of this type.
            return new JobListInfo[size];
        }
    };

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object and in any later parcel write.
     */
    public List<OrderSpace> getOrderSpaceVoList() {
        return orderSpaceVoList;
    }

    /**
     * Stores the given reference as is; null is accepted and is written to a Parcel as a null
     * list.
     */
    public void setOrderSpaceVoList(List<OrderSpace> orderSpaceVoList) {
        this.orderSpaceVoList = orderSpaceVoList;
    }

    public int getHasMessageClient() {
        return hasMessageClient;
    }

    public void setHasMessageClient(int hasMessageClient) {
        this.hasMessageClient = hasMessageClient;
    }

    public int getHasReport() {
        return hasReport;
    }

    public void setHasReport(int hasReport) {
        this.hasReport = hasReport;
    }

    public List<OrderRemarkVoList> getOrderRemarkVoList() {
        return orderRemarkVoList;
    }

    public void setOrderRemarkVoList(List<OrderRemarkVoList> orderRemarkVoList) {
        this.orderRemarkVoList = orderRemarkVoList;
    }

    public MerchantVo getMerchantVo() {
        return merchantVo;
    }

    public void setMerchantVo(MerchantVo merchantVo) {
        this.merchantVo = merchantVo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getHasService() {
        return hasService;
    }

    public void setHasService(int hasService) {
        this.hasService = hasService;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(long dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatusClient() {
        return orderStatusClient;
    }

    public int getOrderStatusServant() {
        return orderStatusServant;
    }

    public String getPlaceCode() {
        return placeCode;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public int getType() {
        return type;
    }

    public String getOrderStatusDescClient() {
        return orderStatusDescClient;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public String getOrderStatusDescServant() {
        return orderStatusDescServant;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public double getTotalCommission() {
        return totalCommission;
    }

    public int getTotalXinCommission() {
        return totalXinCommission;
    }

    public double getOrderCommission() {
        return orderCommission;
    }

    public int getOrderMode() {
        return orderMode;
    }

    public List<OrderProductInfo> getOrderProductVoList() {
        return orderProductVoList;
    }

    public List<OrderUserInfo> getOrderUserVoList() {
        return orderUserVoList;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatusClient(int orderStatusClient) {
        this.orderStatusClient = orderStatusClient;
    }

    public void setOrderStatusServant(int orderStatusServant) {
        this.orderStatusServant = orderStatusServant;
    }

    public void setPlaceCode(String placeCode) {
        this.placeCode = placeCode;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrderStatusDescClient(String orderStatusDescClient) {
        this.orderStatusDescClient = orderStatusDescClient;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public void setOrderStatusDescServant(String orderStatusDescServant) {
        this.orderStatusDescServant = orderStatusDescServant;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public void setTotalCommission(double totalCommission) {
        this.totalCommission = totalCommission;
    }

    public void setTotalXinCommission(int totalXinCommission) {
        this.totalXinCommission = totalXinCommission;
    }

    public void setOrderCommission(double orderCommission) {
        this.orderCommission = orderCommission;
    }

    public void setOrderMode(int orderMode) {
        this.orderMode = orderMode;
    }

    public void setOrderProductVoList(List<OrderProductInfo> orderProductVoList) {
        this.orderProductVoList = orderProductVoList;
    }

    public void setOrderUserVoList(List<OrderUserInfo> orderUserVoList) {
        this.orderUserVoList = orderUserVoList;
    }

    /**
     * Builds display text from orderProductVoList, one line per product, each made of the fixed
     * label 产品： followed by brand, type and product name separated by a slash with a space on each
     * side.
     */
    public String getProducts() {

        // Starting from the empty string means a null or empty product list returns the empty
        // string.
        String products = "";

        // The null check matters because objects made with the no-arg constructor, or rebuilt from
        // a Parcel where the list was null, have no product list.
        if (this.orderProductVoList != null) {
            for (int i = 0; i < orderProductVoList.size(); i++) {
                OrderProductInfo info = orderProductVoList.get(i);
                // String concatenation turns a null brand, type or name into the text null instead
                // of failing; for brand A, type B and name C the line reads 产品：A / B / C.
                products += "产品：" + info.getProductBrandName() + " / " + info.getProductTypeName() + " / " + info.getProductName();
                // Adds a newline only between entries, so two products give line one, a newline,
                // then line two, with nothing after the last line.
                if (i < (orderProductVoList.size() - 1)) {
                    products += "\n";
                }
            }
        }

        return products;
    }


    public int getHasMessage() {
        return hasMessage;
    }

    public void setHasMessage(int hasMessage) {
        this.hasMessage = hasMessage;
    }

    public int getHasRemarks() {
        return hasRemarks;
    }

    public void setHasRemarks(int hasRemarks) {
        this.hasRemarks = hasRemarks;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAccesOrderId() {

        return accesOrderId;
    }

    public void setAccesOrderId(String accesOrderId) {
        this.accesOrderId = accesOrderId;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public String getServiceContentId() {
        return serviceContentId;
    }

    public void setServiceOrderId(String serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }

    public void setServiceContentId(String serviceContentId) {
        this.serviceContentId = serviceContentId;
    }

    public OrderCustomer getOrderCustomerVo() {
        return orderCustomerVo;
    }

    public OrderServant getOrderServantVo() {
        return orderServantVo;
    }

    public OrderMerchant getOrderMerchantVo() {
        return orderMerchantVo;
    }

    public List<OrderCostVoInfo> getOrderCostVoList() {
        return orderCostVoList;
    }

    public void setOrderCustomerVo(OrderCustomer orderCustomerVo) {
        this.orderCustomerVo = orderCustomerVo;
    }

    public void setOrderServantVo(OrderServant orderServantVo) {
        this.orderServantVo = orderServantVo;
    }

    public void setOrderMerchantVo(OrderMerchant orderMerchantVo) {
        this.orderMerchantVo = orderMerchantVo;
    }

    public void setOrderCostVoList(List<OrderCostVoInfo> orderCostVoList) {
        this.orderCostVoList = orderCostVoList;
    }

    public List<OrderFlow> getOrderFlowVoList() {
        return orderFlowVoList;
    }

    public void setOrderFlowVoList(List<OrderFlow> orderFlowVoList) {
        this.orderFlowVoList = orderFlowVoList;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public String getClientRemarks() {
        return clientRemarks;
    }

    public void setClientRemarks(String clientRemarks) {
        this.clientRemarks = clientRemarks;
    }

    public OrderScene getOrderScene() {
        return orderScene;
    }

    public void setOrderScene(OrderScene orderScene) {
        this.orderScene = orderScene;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the sequence the Parcel constructor reads them, so both must change
     * together. The flags value is only passed on to the nested writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(serviceTime);
        dest.writeString(orderNo);
        dest.writeInt(hasMessageClient);
        dest.writeInt(hasMessage);
        dest.writeInt(hasReport);
        dest.writeInt(hasService);
        dest.writeLong(createDate);
        dest.writeString(productModel);
        dest.writeString(address);
        dest.writeString(mobile);
        dest.writeInt(gender);
        dest.writeString(name);
        dest.writeString(placeCode);
        dest.writeString(placeName);
        dest.writeString(customerId);
        dest.writeInt(orderStatusClient);
        dest.writeInt(orderStatusServant);
        dest.writeString(orderStatusDescClient);
        dest.writeString(orderStatusDescServant);
        dest.writeString(orderId);
        dest.writeString(closeReason);
        dest.writeString(problemDesc);
        dest.writeDouble(totalCommission);
        dest.writeInt(totalXinCommission);
        dest.writeInt(orderMode);
        dest.writeDouble(orderCommission);
        dest.writeInt(hasRemarks);
        dest.writeString(accesOrderId);
        dest.writeString(serviceOrderId);
        dest.writeString(serviceContentId);
        // writeParcelable stores the object's class name before its contents, or a null marker
        // when the field is null, which readParcelable turns back into null.
        dest.writeParcelable(orderInfoUser, flags);
        // writeTypedList stores a count and then each item through its own writeToParcel, with a
        // count of -1 for a null list.
        dest.writeTypedList(orderProductVoList);
        dest.writeTypedList(orderUserVoList);
        dest.writeTypedList(orderSpaceVoList);
        dest.writeParcelable(orderCustomerVo, flags);
        dest.writeParcelable(orderServantVo, flags);
        dest.writeParcelable(orderMerchantVo, flags);
        dest.writeTypedList(orderCostVoList);
        dest.writeTypedList(orderFlowVoList);
        // Writes the list size and then each string, so null entries survive the round trip.
        dest.writeStringList(files);
        dest.writeString(clientRemarks);
        dest.writeParcelable(orderScene, flags);
        dest.writeLong(dispatchTime);
        dest.writeLong(finishTime);
        dest.writeInt(status);
        dest.writeInt(serviceType);
        dest.writeDouble(price);
    }
}
