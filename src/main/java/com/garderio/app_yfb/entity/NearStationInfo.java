/*
 * Holds one station's data: name, ids, address, coordinates, contact numbers and money fields,
 * plus one nested CouponBean and a list of OilPricesBean entries. Every value is a string or a
 * nested object, kept exactly as set, with no defaults, parsing or copying. Unlike most of the
 * entity classes shown, neither this class nor its nested classes implement Serializable.
 */
package com.garderio.app_yfb.entity;

import java.util.List;

public class NearStationInfo {

    /**
     * Null until setCoupon runs, with no fallback object, so callers must check it before reading
     * amounts.
     */
    private CouponBean coupon;
    private String stationDetails;
    /**
     * A string, like the other numeric values here; no unit or format is enforced.
     */
    private String distance;
    private String city;
    private String cityCode;
    private String stationType;
    /**
     * doSend and doSendMoney are independent strings, and nothing here ties one to the other.
     */
    private String doSend;
    private String doSendMoney;

    /**
     * Coordinates are strings with no "0" fallback, unlike CarPositionInfo, so an empty value
     * reaches the caller unchanged.
     */
    private String stationLatitude;
    private String stationLongitude;
    /**
     * telephone and phone are separate fields with separate accessors; setting one leaves the
     * other as it was.
     */
    private String telephone;
    private String collaborate;
    private String stationAddress;
    private String province;
    private String phone;
    private String stationMoney;
    private String stationDateTime;
    private String stationName;
    private String stationId;
    /**
     * stationCode and stationId are distinct strings; neither is derived from the other.
     */
    private String stationCode;
    /**
     * Spelled all lower case, with accessors getOiltypeid and setOiltypeid, which matters to any
     * code that maps fields by name.
     */
    private String oiltypeid;
    /**
     * Null until set; the getter hands back the stored list itself, not a copy.
     */
    private List<OilPricesBean> oilPrices;

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getDoSend() {
        return doSend;
    }

    public void setDoSend(String doSend) {
        this.doSend = doSend;
    }

    public String getDoSendMoney() {
        return doSendMoney;
    }

    public void setDoSendMoney(String doSendMoney) {
        this.doSendMoney = doSendMoney;
    }

    public String getStationDetails() {
        return stationDetails;
    }

    public void setStationDetails(String stationDetails) {
        this.stationDetails = stationDetails;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getStationType() {
        return stationType;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    public String getStationLatitude() {
        return stationLatitude;
    }

    public void setStationLatitude(String stationLatitude) {
        this.stationLatitude = stationLatitude;
    }

    public String getStationLongitude() {
        return stationLongitude;
    }

    public void setStationLongitude(String stationLongitude) {
        this.stationLongitude = stationLongitude;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCollaborate() {
        return collaborate;
    }

    public void setCollaborate(String collaborate) {
        this.collaborate = collaborate;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public String getStationDateTime() {
        return stationDateTime;
    }

    public void setStationDateTime(String stationDateTime) {
        this.stationDateTime = stationDateTime;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }


    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getOiltypeid() {
        return oiltypeid;
    }

    public void setOiltypeid(String oiltypeid) {
        this.oiltypeid = oiltypeid;
    }

    public List<OilPricesBean> getOilPrices() {
        return oilPrices;
    }

    public void setOilPrices(List<OilPricesBean> oilPrices) {
        this.oilPrices = oilPrices;
    }

    /**
     * Carries the same amount fields as DiscountInfo plus redId, but with plain accessors: no "0"
     * default and no above-zero check.
     */
    public static class CouponBean {

        private String couponMinMoney;
        private String redCountMoney;
        private String couponMoney;
        private String redMaxMoney;
        private String redId;

        public String getCouponMinMoney() {
            return couponMinMoney;
        }

        public void setCouponMinMoney(String couponMinMoney) {
            this.couponMinMoney = couponMinMoney;
        }

        public String getRedCountMoney() {
            return redCountMoney;
        }

        public void setRedCountMoney(String redCountMoney) {
            this.redCountMoney = redCountMoney;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getRedMaxMoney() {
            return redMaxMoney;
        }

        public void setRedMaxMoney(String redMaxMoney) {
            this.redMaxMoney = redMaxMoney;
        }

        public String getRedId() {
            return redId;
        }

        public void setRedId(String redId) {
            this.redId = redId;
        }
    }

    /**
     * Has the same five fields as OilPricesInfo but is a separate type and not Serializable. Code
     * holding one can't pass it where the other is expected without copying the fields across.
     */
    public static class OilPricesBean {

        private String oilName;
        private String oilDateTime;
        private String oilId;
        /**
         * id and oilId are separate strings, and this class never links the two.
         */
        private String id;
        /**
         * The price stays text; parse it before any arithmetic.
         */
        private String oilPrice;

        public String getOilName() {
            return oilName;
        }

        public void setOilName(String oilName) {
            this.oilName = oilName;
        }

        public String getOilDateTime() {
            return oilDateTime;
        }

        public void setOilDateTime(String oilDateTime) {
            this.oilDateTime = oilDateTime;
        }

        public String getOilId() {
            return oilId;
        }

        public void setOilId(String oilId) {
            this.oilId = oilId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOilPrice() {
            return oilPrice;
        }

        public void setOilPrice(String oilPrice) {
            this.oilPrice = oilPrice;
        }


    }
}
