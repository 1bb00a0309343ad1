/*
 * Holds one order as plain strings: the order's ids, state, time and money amounts; the user's
 * name, phone, id and latitude; the station's id, name and image; and the oil type, litres and
 * plate. Only getUserName adds logic, replacing an empty name with a fixed placeholder and storing
 * it. toString prints a subset of the fields.
 */
package com.garderio.app_yfb.entity;

import com.garderio.app_yfb.http.StringUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is given, so Java derives one from the class shape. Adding or removing a
 * field changes it and stops older serialized copies from reading back.
 */
public class OrderInfo implements Serializable {

    /**
     * Every amount, distance and coordinate here is a string, and this class parses none of them,
     * so callers must convert values before comparing or summing.
     */
    private String distance;
    private String orderPayType;
    private String letMoney;//优惠价
    /**
     * realpay, letMoney and orderMoney are independent fields. Nothing here computes one from the
     * others, so they agree only if whoever sets them keeps them so.
     */
    private String realpay;
    private String stationHeadImg;//加油站头像
    private String userHeadImg;
    private String oilName;
    private String orderState;
    private String orderDateTime;
    private String userPhone;
    private String userName;
    private String orderAddress;
    private String orderShopId;
    private String userPrecision;
    private String userId;
    /**
     * Shares its name with NearStationInfo's doSendMoney but is a separate field, and nothing
     * links the two objects.
     */
    private String doSendMoney;
    private String oilTypeId;
    private String userLatitude;
    private String orderMoney;
    private String orderId;
    private String stationName;
    private String stationId;
    private String orderNumber;
    private String oilLitre;
    private String avg;
    private String carPlate;//车牌

    /**
     * Covers the order, user and station ids and amounts but leaves out distance, pay type,
     * letMoney, realpay, both images, oil name, litres, avg and plate, so those never appear in
     * its output.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "orderState='" + orderState + '\'' +
                ", orderDateTime='" + orderDateTime + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userName='" + userName + '\'' +
                ", orderAddress='" + orderAddress + '\'' +
                ", orderShopId='" + orderShopId + '\'' +
                ", userPrecision='" + userPrecision + '\'' +
                ", userId='" + userId + '\'' +
                ", doSendMoney='" + doSendMoney + '\'' +
                ", oilTypeId='" + oilTypeId + '\'' +
                ", orderMoney='" + orderMoney + '\'' +
                ", orderId='" + orderId + '\'' +
                ", userLatitude='" + userLatitude + '\'' +
                ", stationName='" + stationName + '\'' +
                ", stationId='" + stationId + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                '}';
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrderPayType() {
        return orderPayType;
    }

    public void setOrderPayType(String orderPayType) {
        this.orderPayType = orderPayType;
    }

    public String getLetMoney() {
        return letMoney;
    }

    public void setLetMoney(String letMoney) {
        this.letMoney = letMoney;
    }

    public String getRealpay() {
        return realpay;
    }

    public void setRealpay(String realpay) {
        this.realpay = realpay;
    }

    public String getStationHeadImg() {
        return stationHeadImg;
    }

    public void setStationHeadImg(String stationHeadImg) {
        this.stationHeadImg = stationHeadImg;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getOilName() {
        return oilName;
    }

    public void setOilName(String oilName) {
        this.oilName = oilName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderDateTime() {
        return orderDateTime;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setOrderDateTime(String orderDateTime) {
        this.orderDateTime = orderDateTime;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        // An empty name is replaced by the placeholder and written back, so the field changes on
        // first read. For example, userName "" becomes the placeholder, and a later toString
        // prints it instead of the blank; before any getter call, toString still shows the raw
        // value.
        if (StringUtils.isEmpty(userName))
            userName = "新用戶";
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public String getOrderShopId() {
        return orderShopId;
    }

    public void setOrderShopId(String orderShopId) {
        this.orderShopId = orderShopId;
    }

    public String getUserPrecision() {
        return userPrecision;
    }

    public void setUserPrecision(String userPrecision) {
        this.userPrecision = userPrecision;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoSendMoney() {
        return doSendMoney;
    }

    public void setDoSendMoney(String doSendMoney) {
        this.doSendMoney = doSendMoney;
    }

    public String getOilTypeId() {
        return oilTypeId;
    }

    public void setOilTypeId(String oilTypeId) {
        this.oilTypeId = oilTypeId;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(String userLatitude) {
        this.userLatitude = userLatitude;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * The oilLitre, avg and carPlate accessors come last, setters before getters; like the rest,
     * they store and return values unchanged.
     */
    public void setOilLitre(String oilLitre) {
        this.oilLitre = oilLitre;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getOilLitre() {
        return oilLitre;
    }

    public String getAvg() {
        return avg;
    }

    public String getCarPlate() {
        return carPlate;
    }
}
