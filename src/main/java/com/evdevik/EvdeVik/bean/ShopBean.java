/*
 * Holds one shop search hit as text: id, name, address and distance. SearchStoreListAdpter shows
 * the distance string unchanged and treats a null name as empty.
 */
package com.evdevik.EvdeVik.bean;

/**
 * 门店搜索结果（searchShops 的 data），字段为 String，初值 null。
 */
public class ShopBean {

    private String shopid;
    private String shopname;
    private String shopaddress;
    private String distance;

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopaddress() {
        return shopaddress;
    }

    public void setShopaddress(String shopaddress) {
        this.shopaddress = shopaddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
