/*
 * Describes one station as a serializable bundle of mostly String fields, with a DiscountInfo
 * coupon and a list of OilPricesInfo entries. Three getters, for stationAddress, stationName and
 * distance, substitute a default when StringUtils.isEmpty reports the stored value empty. They
 * also write that default back into the field, so reading changes the object's state. isHasDoSend
 * is the only method that parses a field; everything else stores and returns values unchanged.
 */
package com.garderio.app_yfb.entity;

import com.garderio.app_yfb.http.StringUtils;

import java.io.Serializable;
import java.util.List;

public class StationInfo implements Serializable {
    /**
     * Fixed at 1L, so Java serialization keeps accepting streams written before fields are added
     * or removed. Added fields then load with their default values.
     */
    private static final long serialVersionUID = 1L;

    /**
     * When StringUtils.isEmpty reports the address empty, this stores "" in the field and returns
     * it, so later reads and toString see "" instead of the earlier value. setStationAddress can
     * still put an empty value back.
     */
    public String getStationAddress() {
        if(StringUtils.isEmpty(stationAddress)){
            stationAddress="";
        }
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    public String getStationType() {
        return stationType;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Uses the same write-back defaulting as getStationAddress: an empty name becomes "" and stays
     * that way in the field.
     */
    public String getStationName() {
        if(StringUtils.isEmpty(stationName)){
            stationName="";
        }
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationDetails() {
        return stationDetails;
    }

    public void setStationDetails(String stationDetails) {
        this.stationDetails = stationDetails;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    private String doSendMoney;
    private String stationType;
    private String telephone;
    private String stationName;
    private String stationDetails;
    private String stationDateTime;
    private String stationCode;
    private String cityCode;
    private String stationLongitude;
    private String province;
    private String distance;
    private String stationLatitude;
    /**
     * coupon and oilPrices are non-transient, so serializing a StationInfo throws
     * NotSerializableException unless the coupon, the list and each OilPricesInfo in it are
     * serializable.
     */
    private DiscountInfo coupon;
    private String stationId;
    /**
     * doSend is the text that isHasDoSend parses. doSendMoney is stored separately and that method
     * never reads it.
     */
    private String doSend;
    private String city;
    private List<OilPricesInfo> oilPrices;
    private String stationAddress;
    private String collaborate;
    private String phone;
    private String stationMoney;
    private String oiltypeid;
    private String stationHeadImg;

    /**
     * Defaults to "0" rather than "", so a caller that parses the result as a number gets zero
     * instead of a parse failure. The "0" is written back into the field and later appears in
     * toString.
     */
    public String getDistance() {
        if(StringUtils.isEmpty(distance)){
            distance="0";
        }
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationLatitude() {
        return stationLatitude;
    }

    public void setStationLatitude(String stationLatitude) {
        this.stationLatitude = stationLatitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getStationDateTime() {
        return stationDateTime;
    }

    public void setStationDateTime(String stationDateTime) {
        this.stationDateTime = stationDateTime;
    }

    public String getStationLongitude() {
        return stationLongitude;
    }

    public void setStationLongitude(String stationLongitude) {
        this.stationLongitude = stationLongitude;
    }

    public String getDoSend() {
        return doSend;
    }

    public void setDoSend(String doSend) {
        this.doSend = doSend;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * station's prices.
     */
    public List<OilPricesInfo> getOilPrices() {
        return oilPrices;
    }

    public void setOilPrices(List<OilPricesInfo> oilPrices) {
        this.oilPrices = oilPrices;
    }

    public DiscountInfo getCoupon() {
        return coupon;
    }

    public void setCoupon(DiscountInfo coupon) {
        this.coupon = coupon;
    }

    /**
     * Parses doSend as a double and truncates it toward zero with intValue, so only a value whose
     * whole part is nonzero counts. For example, "1" and "2.5" give true, while "0", "0.9" and
     * "-0.5" give false. An empty value gives false without parsing. Non-numeric text makes
     * Double.parseDouble throw NumberFormatException, which is not caught here.
     */
    public Boolean isHasDoSend() {
        Boolean b;
        if (StringUtils.isEmpty(doSend)) {
            b = false;
        } else {
            Double dd = Double.parseDouble(doSend);
            int num = dd.intValue();
            if (num == 0) {
                b = false;
            } else {
                b = true;
            }
        }
        // Both branches assign b, so the boxed result is never null.
        return b;
    }

    /**
     * Reads the fields directly rather than through the getters, so no empty-value defaulting
     * happens here. coupon and oilPrices print through their own toString, and a null field prints
     * as null.
     */
    @Override
    public String toString() {
        return "StationInfo{" +
                "stationLongitude='" + stationLongitude + '\'' +
                ", doSend='" + doSend + '\'' +
                ", stationDateTime='" + stationDateTime + '\'' +
                ", stationCode='" + stationCode + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", stationLatitude='" + stationLatitude + '\'' +
                ", stationId='" + stationId + '\'' +
                ", city='" + city + '\'' +
                ", distance='" + distance + '\'' +
                ", province='" + province + '\'' +
                ", oilPrices=" + oilPrices +
                ", stationDetails='" + stationDetails + '\'' +
                ", stationName='" + stationName + '\'' +
                ", telephone='" + telephone + '\'' +
                ", stationType='" + stationType + '\'' +
                ", stationAddress='" + stationAddress + '\'' +
                ", coupon=" + coupon +
                '}';
    }

    public String getCollaborate() {
        return collaborate;
    }

    public void setCollaborate(String collaborate) {
        this.collaborate = collaborate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStationMoney() {
        return stationMoney;
    }

    public void setStationMoney(String stationMoney) {
        this.stationMoney = stationMoney;
    }

    public String getDoSendMoney() {
        return doSendMoney;
    }

    public void setDoSendMoney(String doSendMoney) {
        this.doSendMoney = doSendMoney;
    }

    public String getOiltypeid() {
        return oiltypeid;
    }

    public void setOiltypeid(String oiltypeid) {
        this.oiltypeid = oiltypeid;
    }

    public String getStationHeadImg() {
        return stationHeadImg;
    }

    public void setStationHeadImg(String stationHeadImg) {
        this.stationHeadImg = stationHeadImg;
    }
}
