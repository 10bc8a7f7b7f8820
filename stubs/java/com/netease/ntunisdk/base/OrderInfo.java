// Stand-in for UniSDK's order record, which the host hands to a channel's checkOrder.
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Map;

public class OrderInfo {
    private final String orderId;
    private final String productId;
    private final String productName;
    private final float productCurrentPrice;
    private final int count;
    private final Map<String, String> sdkPids = new HashMap<String, String>();
    /**
     * Until a channel sets them, orderStatus stays 0 and orderErrReason stays null, and
     * checkOrderDone logs those values.
     */
    private int orderStatus;
    private String orderErrReason;

    public OrderInfo(String orderId, String productId, String productName, float productCurrentPrice, int count) {
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.productCurrentPrice = productCurrentPrice;
        this.count = count;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public float getProductCurrentPrice() {
        return productCurrentPrice;
    }

    public int getCount() {
        return count;
    }

    /** Channel name to that channel's pay code for this product. */
    public Map<String, String> getSdkPids() {
        return sdkPids;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }
}
