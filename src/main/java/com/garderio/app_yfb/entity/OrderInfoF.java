/*
 * Holds one order as plain text fields: the outer object carries distance, avg, carPlate and
 * userHeadImg and wraps a RecordEntity with the order's own details. No method computes or checks
 * anything. Each getter returns the field as last set and each setter overwrites it, so callers
 * fill the object field by field and read it back in any order. Nearly every value, money amounts
 * and coordinates included, is kept as a String, so parsing and range checks fall to the code that
 * reads them.
 */
package com.garderio.app_yfb.entity;

public class OrderInfoF {

    /**
     * This field is separate from RecordEntity's own distance field, and setting one never updates
     * the other, so callers that show both must keep them in step themselves.
     */
    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    private String avg;
    private String carPlate;
    /**
     * Stays null until setRecord is called, so a chained call such as getRecord().getOrderId()
     * throws a NullPointerException on an order whose record was never set.
     */
    private RecordEntity record;
    private String userHeadImg;

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public void setRecord(RecordEntity record) {
        this.record = record;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }


    public String getAvg() {
        return avg;
    }

    public String getCarPlate() {
        return carPlate;
    }

    /**
     * Returns the held RecordEntity itself rather than a copy, so setters called on the result
     * change this order's record directly.
     */
    public RecordEntity getRecord() {
        return record;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    /**
     * Because it is a static nested class, it can be built without an OrderInfoF. One instance can
     * also be passed to several outer objects through setRecord, and a change made through any of
     * them is then seen by all.
     */
    public static class RecordEntity {

        private String distance;
        private String doSendMoney;
        private String oilLitre;
        private String oilTypeId;
        private String orderAddress;
        private String orderDateTime;
        private String orderId;
        /**
         * orderMoney and doSendMoney are kept as text while realpay below is a double. No code
         * here links them, so a changed amount has to be set on each field separately.
         */
        private String orderMoney;
        private String orderName;
        private String orderNumber;
        private String orderPhone;
        private String orderShopId;
        private String orderState;
        private String stationId;
        private String stationName;
        private String userId;
        private String userLatitude;
        private String userName;
        private String userPrecision;
        private String driverPhone;
        private String stationHeadImg;
        /**
         * Unlike the String fields, which start as null, these primitives start as 0 and 0.0 when
         * never set, so an unset value cannot be told apart from a real zero.
         */
        private int isComment;
        private double realpay;


        public String getStationHeadImg() {
            return stationHeadImg;
        }

        public void setStationHeadImg(String stationHeadImg) {
            this.stationHeadImg = stationHeadImg;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setDoSendMoney(String doSendMoney) {
            this.doSendMoney = doSendMoney;
        }

        public void setOilLitre(String oilLitre) {
            this.oilLitre = oilLitre;
        }

        public void setOilTypeId(String oilTypeId) {
            this.oilTypeId = oilTypeId;
        }

        public void setOrderAddress(String orderAddress) {
            this.orderAddress = orderAddress;
        }

        public void setOrderDateTime(String orderDateTime) {
            this.orderDateTime = orderDateTime;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderMoney(String orderMoney) {
            this.orderMoney = orderMoney;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setOrderPhone(String orderPhone) {
            this.orderPhone = orderPhone;
        }

        public void setOrderShopId(String orderShopId) {
            this.orderShopId = orderShopId;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserLatitude(String userLatitude) {
            this.userLatitude = userLatitude;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPrecision(String userPrecision) {
            this.userPrecision = userPrecision;
        }

        public String getDistance() {
            return distance;
        }

        public String getDoSendMoney() {
            return doSendMoney;
        }

        public String getOilLitre() {
            return oilLitre;
        }

        public String getOilTypeId() {
            return oilTypeId;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public String getOrderDateTime() {
            return orderDateTime;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public String getOrderName() {
            return orderName;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getOrderPhone() {
            return orderPhone;
        }

        public String getOrderShopId() {
            return orderShopId;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserLatitude() {
            return userLatitude;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPrecision() {
            return userPrecision;
        }

        /**
         * Returns the stored int with no range enforced, so any value, not only 0 or 1, comes back
         * unchanged.
         */
        public int getIsComment() {
            return isComment;
        }

        public void setIsComment(int isComment) {
            this.isComment = isComment;
        }

        /**
         * realpay is a binary double, so an amount such as 0.1 is held as the nearest double and
         * sums of several amounts can show rounding error when formatted.
         */
        public double getRealpay() {
            return realpay;
        }

        public void setRealpay(double realpay) {
            this.realpay = realpay;
        }
    }
}
