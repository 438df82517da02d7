/*
 * Holds one account's profile, identity-check, credit, red-envelope and servant data as a mutable
 * bean that can be passed between Android components through a Parcel, and also declares Java
 * serialization. Most accessors just read or write one field, while getPlaceCode falls back to
 * areaCode. A Parcel carries no field names, so the Parcel constructor and writeToParcel must
 * handle the same fields in the same order and with the same read/write kinds. CREATOR is the
 * entry point Android uses to rebuild an instance from that stream.
 */
package com.yf.ot.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Parcelable, Serializable {
    /**
     * Java serialization checks this value when reading a stream, so changing it makes previously
     * serialized UserInfo objects fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 5468335797443850679L;

    private String userId;
    private String token;
    private String mobile;
    private String avatar;
    private String realName;
    private String areaCode;
    private String provinceCode;
    private String placeName;
    private String cityCode;
    private String address;
    private String placeCode;
    private String inviteCode;
    private String age;
    private String remarks;
    private String faceImg;
    private String backImg;
    private String perfectDegree;
    private String tag;// 简介标签
    private int status;// 用户状态，1：正常， -1：不存在，-2：屏蔽，-3：异常
    private int gender;
    private int isLecturer;
    private int zhimaCreditScore;
    private int zhimaCreditAuthorizeStatus;
    private String zhimaCreditAuthorizeUrl;
    /**
     * 1：代表未认证，2：代表审核中，3：代表先通过,-1：代表拒绝，-2：自动拒绝，-3：过期
     */
    private int baseknowStatus;

    private int userType;// 1-普通用户（老板）;4-服务者（工人）
    private int hasAuth;//0-没有权限，1-有权限
    private int authType;//1、支付宝 2、钱包
    private String idCard;

    /**
     * These list fields, and the three declared further down, may be null. writeStringList and
     * writeTypedList write a null marker instead of a length, and the matching create calls return
     * null, so callers must still null-check after a round trip.
     */
    private List<String> userTagList;
    private List<SkillEntry> servantSkillList;
    private List<JobEntry> servantJobList;
    private List<VehicleEntry> servantVehicleList;

    public UserInfo() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Adding, removing or reordering
     * one read without the matching write shifts every later value; for example, swapping the
     * realName and avatar reads would load the avatar into realName. Fields declared further down
     * the class are still filled here, because declarations without initializers do not overwrite
     * anything after the constructor body.
     */
    protected UserInfo(Parcel in) {
        userId = in.readString();
        token = in.readString();
        mobile = in.readString();
        realName = in.readString();
        avatar = in.readString();
        provinceCode = in.readString();
        cityCode = in.readString();
        areaCode = in.readString();
        placeCode = in.readString();
        placeName = in.readString();
        address = in.readString();
        inviteCode = in.readString();
        status = in.readInt();
        userType = in.readInt();
        gender = in.readInt();
        hasAuth = in.readInt();
        baseknowStatus = in.readInt();
        isLecturer = in.readInt();
        hasReceive = in.readInt();
        hasGeneralRedEnvelope = in.readInt();
        hasOrder = in.readInt();
        age = in.readString();
        remarks = in.readString();
        faceImg = in.readString();
        backImg = in.readString();
        perfectDegree = in.readString();
        tag = in.readString();
        zhimaCreditAuthorizeStatus = in.readInt();
        zhimaCreditScore = in.readInt();
        zhimaCreditAuthorizeUrl = in.readString();
        userTagList = in.createStringArrayList();
        // Each typed list is rebuilt through its element class's CREATOR, so the element type here
        // must match the list passed to writeTypedList at the same position.
        servantSkillList = in.createTypedArrayList(SkillEntry.CREATOR);
        servantJobList = in.createTypedArrayList(JobEntry.CREATOR);
        servantVehicleList = in.createTypedArrayList(VehicleEntry.CREATOR);
        certificateVoList = in.createTypedArrayList(UserCertificate.CREATOR);
        userRedEnvelopeVoList = in.createTypedArrayList(UserRedEnvelope.CREATOR);
        servantCoverageVoList = in.createTypedArrayList(UserCoverage.CREATOR);
        name = in.readString();
        idCard = in.readString();
        handheldImg = in.readString();
        failReason = in.readString();
        servantId = in.readString();
        // authTime is the only long in the stream. Reading it with readInt would take 4 of its 8
        // bytes and misalign authType, hasMerchant and merchantNumber.
        authTime = in.readLong();
        authType = in.readInt();
        hasMerchant = in.readInt();
        merchantNumber = in.readInt();
    }

    private List<UserCertificate> certificateVoList;

    public List<UserCertificate> getCertificateVoList() {
        return certificateVoList;
    }

    public void setCertificateVoList(List<UserCertificate> certificateVoList) {
        this.certificateVoList = certificateVoList;
    }

    private List<UserRedEnvelope> userRedEnvelopeVoList;

    public List<UserRedEnvelope> getUserRedEnvelopeVoList() {
        return userRedEnvelopeVoList;
    }

    public void setUserRedEnvelopeVoList(List<UserRedEnvelope> userRedEnvelopeVoList) {
        this.userRedEnvelopeVoList = userRedEnvelopeVoList;
    }

    public List<UserCoverage> getServantCoverageVoList() {
        return servantCoverageVoList;
    }

    public void setServantCoverageVoList(List<UserCoverage> servantCoverageVoList) {
        this.servantCoverageVoList = servantCoverageVoList;
    }

    /**
     * 到账礼金
     */
    private int hasReceive;//未领取-0；已领取-1

    /**
     * 普通红包
     */
    private int hasGeneralRedEnvelope;//没有-0；1-有
    /**
     * 首单红包
     */
    private int hasOrder;//没有-0；有-1

    public int getHasReceive() {
        return hasReceive;
    }

    public void setHasReceive(int hasReceive) {
        this.hasReceive = hasReceive;
    }

    public int getHasGeneralRedEnvelope() {
        return hasGeneralRedEnvelope;
    }

    public void setHasGeneralRedEnvelope(int hasGeneralRedEnvelope) {
        this.hasGeneralRedEnvelope = hasGeneralRedEnvelope;
    }

    public int getHasOrder() {
        return hasOrder;
    }

    public void setHasOrder(int hasOrder) {
        this.hasOrder = hasOrder;
    }

    private List<UserCoverage> servantCoverageVoList;

    private String servantId;
    private String name;
    private String handheldImg;
    private String failReason;
    /**
     * 1.未认证 2审核中 3已认证
     */
    private int hasMerchant;
    private int merchantNumber;
    public int getHasMerchant() {
        return hasMerchant;
    }

    public void setHasMerchant(int hasMerchant) {
        this.hasMerchant = hasMerchant;
    }

    public int getMerchantNumber() {
        return merchantNumber;
    }

    public void setMerchantNumber(int merchantNumber) {
        this.merchantNumber = merchantNumber;
    }

    public String getServantId() {
        return servantId;
    }

    public void setServantId(String servantId) {
        this.servantId = servantId;
    }

    public long getAuthTime() {
        return authTime;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    private long authTime;//认证时间

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }


    public String getHandheldImg() {
        return handheldImg;
    }

    public void setHandheldImg(String handheldImg) {
        this.handheldImg = handheldImg;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRealName() {
        return name;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPerfectDegree() {
        return perfectDegree;
    }

    public void setPerfectDegree(String perfectDegree) {
        this.perfectDegree = perfectDegree;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getZhimaCreditAuthorizeStatus() {
        return zhimaCreditAuthorizeStatus;
    }

    public void setZhimaCreditAuthorizeStatus(int zhimaCreditAuthorizeStatus) {
        this.zhimaCreditAuthorizeStatus = zhimaCreditAuthorizeStatus;
    }

    public int getZhimaCreditScore() {
        return zhimaCreditScore;
    }

    public void setZhimaCreditScore(int zhimaCreditScore) {
        this.zhimaCreditScore = zhimaCreditScore;
    }

    public String getZhimaCreditAuthorizeUrl() {
        return zhimaCreditAuthorizeUrl;
    }

    public void setZhimaCreditAuthorizeUrl(String zhimaCreditAuthorizeUrl) {
        this.zhimaCreditAuthorizeUrl = zhimaCreditAuthorizeUrl;
    }

    /**
     * Returns the list typed as List<?>, so callers get Object elements and must cast them to
     * String, even though the setter takes List<String>.
     */
    public List<?> getUserTagList() {
        return userTagList;
    }

    public void setUserTagList(List<String> userTagList) {
        this.userTagList = userTagList;
    }

    public int getIsLecturer() {
        return isLecturer;
    }

    public void setIsLecturer(int isLecturer) {
        this.isLecturer = isLecturer;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public List<SkillEntry> getServantSkillList() {
        return servantSkillList;
    }

    public void setServantSkillList(List<SkillEntry> servantSkillList) {
        this.servantSkillList = servantSkillList;
    }

    public List<JobEntry> getServantJobList() {
        return servantJobList;
    }

    public void setServantJobList(List<JobEntry> servantJobList) {
        this.servantJobList = servantJobList;
    }

    public List<VehicleEntry> getServantVehicleList() {
        return servantVehicleList;
    }

    public void setServantVehicleList(List<VehicleEntry> servantVehicleList) {
        this.servantVehicleList = servantVehicleList;
    }

    public int getHasAuth() {
        return hasAuth;
    }

    public void setHasAuth(int hasAuth) {
        this.hasAuth = hasAuth;
    }

    // Falls back to the area code when no place code is set
    public String getPlaceCode() {
        // Only null triggers the fallback, so an empty placeCode is returned unchanged. Example:
        // placeCode null and areaCode set returns areaCode; both null returns null.
        return placeCode != null ? placeCode : areaCode;
    }

    public void setPlaceCode(String placeCode) {
        this.placeCode = placeCode;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public int getBaseknowStatus() {
        return baseknowStatus;
    }

    public void setBaseknowStatus(int baseknowStatus) {
        this.baseknowStatus = baseknowStatus;
    }

    @Override
    public int describeContents() {
        // Zero means none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(token);
        dest.writeString(mobile);
        dest.writeString(realName);
        dest.writeString(avatar);
        dest.writeString(provinceCode);
        dest.writeString(cityCode);
        dest.writeString(areaCode);
        dest.writeString(placeCode);
        dest.writeString(placeName);
        dest.writeString(address);
        dest.writeString(inviteCode);
        dest.writeInt(status);
        dest.writeInt(userType);
        dest.writeInt(gender);
        dest.writeInt(hasAuth);
        dest.writeInt(baseknowStatus);
        dest.writeInt(isLecturer);
        dest.writeInt(hasReceive);
        dest.writeInt(hasGeneralRedEnvelope);
        dest.writeInt(hasOrder);
        dest.writeString(age);
        dest.writeString(remarks);
        dest.writeString(faceImg);
        dest.writeString(backImg);
        dest.writeString(perfectDegree);
        dest.writeString(tag);
        dest.writeInt(zhimaCreditAuthorizeStatus);
        dest.writeInt(zhimaCreditScore);
        dest.writeString(zhimaCreditAuthorizeUrl);
        // The lists sit between zhimaCreditAuthorizeUrl and name. Each one writes its own length,
        // or a null marker, before its elements, so the reader consumes exactly as many entries as
        // were written.
        dest.writeStringList(userTagList);
        dest.writeTypedList(servantSkillList);
        dest.writeTypedList(servantJobList);
        dest.writeTypedList(servantVehicleList);
        dest.writeTypedList(certificateVoList);
        dest.writeTypedList(userRedEnvelopeVoList);
        dest.writeTypedList(servantCoverageVoList);
        dest.writeString(name);
        dest.writeString(idCard);
        dest.writeString(handheldImg);
        dest.writeString(failReason);
        dest.writeString(servantId);
        dest.writeLong(authTime);
        dest.writeInt(authType);
        dest.writeInt(hasMerchant);
        dest.writeInt(merchantNumber);
    }

    /**
     * Android locates this field by the name CREATOR through reflection when unparcelling. It must
     * stay public, static and final with this exact name.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel fills when it reads
            // arrays of UserInfo.
            return new UserInfo[size];
        }
    };
}
