/*
 * Carries one payment request from the game: the product, its price, the payment way and free-form
 * extension text. It also inherits the role and server fields from WDRoleParam, so a single object
 * describes both who pays and what is bought.
 */
package com.quasarel.proxy.framework.bean;

/**
 * 游戏发起支付的参数（含角色信息）
 */
public class WDPayParam extends WDRoleParam {
    /**
     * String fields start as "", so getters return an empty string rather than null unless a
     * setter is given null.
     */
    private String orderID = "";
    private String gameOrderId = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    /**
     * A float that defaults to 0.0; no unit or range is enforced here.
     */
    private float price;
    private String payWay = "";
    private String extension = "";

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
