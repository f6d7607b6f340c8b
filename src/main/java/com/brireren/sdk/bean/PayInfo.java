/*
 * Order parameters the game supplies for a purchase. RequestHelper.payParams copies all three
 * fields into every pay request, and EventCountUtils.pay reports only money.
 */
package com.brireren.sdk.bean;

/**
 * 游戏下单参数
 */
public class PayInfo {
    private String cp_order_id; // 游戏自己的订单号
    /**
     * A whole number, sent as it is with no unit conversion in this code.
     */
    private int money; // 金额
    private String product_name; // 商品名称

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    @Override
    public String toString() {
        return "PayInfo{cp_order_id=" + cp_order_id + ", money=" + money + ", product_name=" + product_name + "}";
    }
}
