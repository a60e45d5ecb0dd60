/*
 * Holds the code, message and data envelope that SystemInfoHelper serializes with Gson; data is a
 * SystemInfoBean whose String fields each carry one reading. Every reading is text, numbers and
 * booleans included, so consumers receive "1080" or "true" as JSON strings. Gson reads the fields,
 * not the getters, so each field name is the JSON key exactly as spelled, and renaming a field
 * changes the output. Both classes implement Serializable. Because SystemInfoBean is an inner
 * class, Java serialization of it also writes the enclosing bean.
 */
package com.talrivex.yunhai.basiclibrary.systeminfo.bean;

import java.io.Serializable;

public class SystemInfoResultBean implements Serializable {

    private static final String TAG = "SystemInfoResultBean";

    /**
     * Fixed id for the outer class; changing it makes earlier serialized forms fail to load with
     * InvalidClassException. SystemInfoBean declares no id, so its id is computed from its
     * structure and shifts whenever its fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * SystemInfoHelper sets "0" on success and "1" on failure, as a string, not a number.
     */
    private String code;

    /**
     * Set together with code, as "成功" or "失败".
     */
    private String message;

    /**
     * Null on the helper's failure paths, in which case Gson drops the key.
     */
    private SystemInfoBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SystemInfoBean getData() {
        return data;
    }

    public void setData(SystemInfoBean data) {
        this.data = data;
    }

    /**
     * Each instance holds a reference to an outer SystemInfoResultBean and must be created as
     * outer.new SystemInfoBean(). The helper creates a new one per result and fills only the
     * fields that result needs, leaving the rest null.
     */
    public class SystemInfoBean implements Serializable {

        /**
         * The JSON key is "getCurrentNetType" as spelled, and its accessors are therefore named
         * getGetCurrentNetType and setGetCurrentNetType.
         */
        private String getCurrentNetType;
        /**
         * Holds "true" or "false", from Boolean.toString.
         */
        private String isNetworkConnected;
        /**
         * Holds SystemUtil's MAC text, or the text "null" when that call returned null, because
         * the helper applies String.valueOf.
         */
        private String macId;
        private String wifiName;
        private String mcc; //移动国家码
        private String mnc; //移动网络码
        private String gsm_sign;
        private String lte_lac;
        private String lte_ci;
        private String lte_pci;
        private String lte_rsrp;
        private String lte_sinr;
        private String lte_rsrq;
        private String lte_rssnr;
        private String lte_cqi;
        private String lte_eNB;
        private String lte_cid;
        private String td_lac;
        private String td_sign;
        private String td_ci;
        private String td_rnc;
        private String td_cid;
        /**
         * Decimal text of GsmCellLocation's int lac; GsmCellLocation reports -1 when unknown,
         * which becomes "-1". Unset when the location is not GSM.
         */
        private String gsm_lac;
        /**
         * Decimal text of GsmCellLocation's int cid, with the same "-1" and unset cases as
         * gsm_lac.
         */
        private String gsm_cid;
        /**
         * The outer IP from SystemUtil.getNetIp, or "null" text.
         */
        private String netip;
        /**
         * The local address comes from the Wi-Fi lookup when the network type is "WIFI", otherwise
         * from SystemUtil.getHostIp.
         */
        private String localip;
        /**
         * Holds the phone model string from SystemUtil.getPhoneModel, not a telephony phone type.
         */
        private String phoneType;
        private String uniqueID;
        private String phonemodel;
        private String phonesystem;
        private String serialnumber;
        private String iccid;
        private String android_id;
        /**
         * Text produced by String.valueOf of SystemUtil.isLandscape.
         */
        private String isLandscape;
        /**
         * Bytes as decimal text; for example, 2 GiB is "2147483648".
         */
        private String availmemory;
        private String totalmemory;
        private String widthPixels;
        private String heightPixels;
        /**
         * Float text such as "2.75", which is not always a whole number.
         */
        private String density;
        /**
         * Integer dpi text such as "440".
         */
        private String densityDpi;

        public String getGetCurrentNetType() {
            return getCurrentNetType;
        }

        public void setGetCurrentNetType(String getCurrentNetType) {
            this.getCurrentNetType = getCurrentNetType;
        }

        public String getIsNetworkConnected() {
            return isNetworkConnected;
        }

        public void setIsNetworkConnected(String isNetworkConnected) {
            this.isNetworkConnected = isNetworkConnected;
        }

        public String getMacId() {
            return macId;
        }

        public void setMacId(String macId) {
            this.macId = macId;
        }

        public String getWifiName() {
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public String getMcc() {
            return mcc;
        }

        public void setMcc(String mcc) {
            this.mcc = mcc;
        }

        public String getMnc() {
            return mnc;
        }

        public void setMnc(String mnc) {
            this.mnc = mnc;
        }

        public String getGsm_sign() {
            return gsm_sign;
        }

        public void setGsm_sign(String gsm_sign) {
            this.gsm_sign = gsm_sign;
        }

        public String getLte_lac() {
            return lte_lac;
        }

        public void setLte_lac(String lte_lac) {
            this.lte_lac = lte_lac;
        }

        public String getLte_ci() {
            return lte_ci;
        }

        public void setLte_ci(String lte_ci) {
            this.lte_ci = lte_ci;
        }

        public String getLte_pci() {
            return lte_pci;
        }

        public void setLte_pci(String lte_pci) {
            this.lte_pci = lte_pci;
        }

        public String getLte_rsrp() {
            return lte_rsrp;
        }

        public void setLte_rsrp(String lte_rsrp) {
            this.lte_rsrp = lte_rsrp;
        }

        public String getLte_sinr() {
            return lte_sinr;
        }

        public void setLte_sinr(String lte_sinr) {
            this.lte_sinr = lte_sinr;
        }

        public String getLte_rsrq() {
            return lte_rsrq;
        }

        public void setLte_rsrq(String lte_rsrq) {
            this.lte_rsrq = lte_rsrq;
        }

        public String getLte_rssnr() {
            return lte_rssnr;
        }

        public void setLte_rssnr(String lte_rssnr) {
            this.lte_rssnr = lte_rssnr;
        }

        public String getLte_cqi() {
            return lte_cqi;
        }

        public void setLte_cqi(String lte_cqi) {
            this.lte_cqi = lte_cqi;
        }

        public String getLte_eNB() {
            return lte_eNB;
        }

        public void setLte_eNB(String lte_eNB) {
            this.lte_eNB = lte_eNB;
        }

        public String getLte_cid() {
            return lte_cid;
        }

        public void setLte_cid(String lte_cid) {
            this.lte_cid = lte_cid;
        }

        public String getTd_lac() {
            return td_lac;
        }

        public void setTd_lac(String td_lac) {
            this.td_lac = td_lac;
        }

        public String getTd_sign() {
            return td_sign;
        }

        public void setTd_sign(String td_sign) {
            this.td_sign = td_sign;
        }

        public String getTd_ci() {
            return td_ci;
        }

        public void setTd_ci(String td_ci) {
            this.td_ci = td_ci;
        }

        public String getTd_rnc() {
            return td_rnc;
        }

        public void setTd_rnc(String td_rnc) {
            this.td_rnc = td_rnc;
        }

        public String getTd_cid() {
            return td_cid;
        }

        public void setTd_cid(String td_cid) {
            this.td_cid = td_cid;
        }


        public String getGsm_lac() {
            return gsm_lac;
        }

        public void setGsm_lac(String gsm_lac) {
            this.gsm_lac = gsm_lac;
        }

        public String getGsm_cid() {
            return gsm_cid;
        }

        public void setGsm_cid(String gsm_cid) {
            this.gsm_cid = gsm_cid;
        }


        public String getNetip() {
            return netip;
        }

        public void setNetip(String netip) {
            this.netip = netip;
        }

        public String getLocalip() {
            return localip;
        }

        public void setLocalip(String localip) {
            this.localip = localip;
        }

        public String getPhoneType() {
            return phoneType;
        }

        public void setPhoneType(String phoneType) {
            this.phoneType = phoneType;
        }

        public String getPhonesystem() {
            return phonesystem;
        }

        public void setPhonesystem(String phonesystem) {
            this.phonesystem = phonesystem;
        }

        public String getUniqueID() {
            return uniqueID;
        }

        public void setUniqueID(String uniqueID) {
            this.uniqueID = uniqueID;
        }

        public String getPhonemodel() {
            return phonemodel;
        }

        public void setPhonemodel(String phonemodel) {
            this.phonemodel = phonemodel;
        }

        public String getSerialnumber() {
            return serialnumber;
        }

        public void setSerialnumber(String serialnumber) {
            this.serialnumber = serialnumber;
        }

        public String getIccid() {
            return iccid;
        }

        public void setIccid(String iccid) {
            this.iccid = iccid;
        }

        public String getAndroid_id() {
            return android_id;
        }

        public void setAndroid_id(String android_id) {
            this.android_id = android_id;
        }

        public String getIsLandscape() {
            return isLandscape;
        }

        public void setIsLandscape(String isLandscape) {
            this.isLandscape = isLandscape;
        }

        public String getAvailmemory() {
            return availmemory;
        }

        public void setAvailmemory(String availmemory) {
            this.availmemory = availmemory;
        }

        public String getTotalmemory() {
            return totalmemory;
        }

        public void setTotalmemory(String totalmemory) {
            this.totalmemory = totalmemory;
        }

        public String getWidthPixels() {
            return widthPixels;
        }

        public void setWidthPixels(String widthPixels) {
            this.widthPixels = widthPixels;
        }

        public String getHeightPixels() {
            return heightPixels;
        }

        public void setHeightPixels(String heightPixels) {
            this.heightPixels = heightPixels;
        }

        public String getDensity() {
            return density;
        }

        public void setDensity(String density) {
            this.density = density;
        }

        public String getDensityDpi() {
            return densityDpi;
        }

        public void setDensityDpi(String densityDpi) {
            this.densityDpi = densityDpi;
        }

    }

}
