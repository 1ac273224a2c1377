/*
 * Describes one purchasable item: name, resource id, in-game id, quantity and price set at
 * construction, plus optional icon, description, report info, type and game goods id. The name and
 * both ids are final; the other fields can be changed later. Most setters return this so they can
 * be chained, but setGoodsNumber and setGameGoodsId return nothing and can only end a chain.
 * GoodsList reads the getters when turning goods into JSON and uses the constructor and setters to
 * rebuild goods from it.
 */
package com.ixraro.mgp.sdk.platform.bean;

import android.text.TextUtils;

/**
 * 商品信息
 */

public class Goods {

    private final String goodsName;
    private final String goodsId;
    private final String goodsRegisterId;//游戏内商品id
    private       int    goodsNumber;
    private       double goodsPrice;
    /**
     * Optional strings default to empty; gameGoodsId alone defaults to null and type to 0.
     */
    private String goodsIcon     = "";
    private String goodsDescribe = "";
    private String pushInfo      = "";
    private int    type;
    private String gameGoodsId;

    /**
     * 构造一个商品
     *
     * @param goodsName       商品名称
     * @param goodsNumber     购买数量
     * @param goodsId         商品资源的ID
     * @param goodRegisterId  游戏内商品ID
     * @param goodsPrice      商品价格
     */
    public Goods(String goodsName, int goodsNumber, String goodsId, String goodRegisterId, double goodsPrice) {
        this.goodsName = goodsName;
        this.goodsNumber = goodsNumber;
        this.goodsId = goodsId;
        this.goodsRegisterId = goodRegisterId;
        this.goodsPrice = goodsPrice;
    }

    /**
     * @return goodsName
     */
    public String getGoodsName() {
        return goodsName;
    }

    /**
     * @return goodsNumber
     */
    public int getGoodsNumber() {
        return goodsNumber;
    }

    /**
     * Returns void, unlike the chainable setters.
     */
    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    /**
     * @return goodsId
     */
    public String getGoodsId() {
        return goodsId;
    }

    /**
     * @return goodRegisterId
     */
    public String getGoodsRegisterId() {
        return goodsRegisterId;
    }

    /**
     * @return goodsPrice 商品价格
     */
    public double getGoodsPrice() {
        return goodsPrice;
    }

    /**
     * @return goodsIcon 商品的图标
     */
    public String getGoodsIcon() {
        return goodsIcon;
    }

    /**
     * 填充商品图标信息
     *
     * @param goodsIcon 商品的图标
     * @return this
     */
    public Goods setGoodsIcon(String goodsIcon) {
        this.goodsIcon = goodsIcon;
        return this;
    }

    /**
     * 设置商品价格
     *
     * @param goodsPrice 商品价格
     * @return this
     */
    public Goods setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
        return this;
    }

    /**
     * @return goodsDescribe 商品描述
     */
    public String getGoodsDescribe() {
        // TextUtils.isEmpty is true for null and "", so an item named "Gold" with no description
        // reports "Gold" here, while toString prints the raw, empty field.
        return TextUtils.isEmpty(goodsDescribe) ? goodsName : goodsDescribe;
    }

    /**
     * 设置商品描述
     *
     * @param describe 商品描述
     * @return this
     */
    public Goods setGoodsDescribe(String describe) {
        this.goodsDescribe = describe;
        return this;
    }

    /**
     * @return 上报配置
     */
    public String getPushInfo() {
        return pushInfo;
    }

    /**
     * 设置上报配置
     *
     * @param pushInfo 上报配置
     * @return this
     */
    public Goods setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
        return this;
    }

    public int getType() {
        return type;
    }

    public Goods setType(int type) {
        this.type = type;
        return this;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    /**
     * Returns void, so in a chain of setters it has to be the last call.
     */
    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    @Override
    public String toString() {
        return "Goods{" +
                "goodsName='" + goodsName + '\'' +
                ", goodsRegisterId='" + goodsRegisterId + '\'' +
                ", goodsNumber=" + goodsNumber +
                ", goodsPrice=" + goodsPrice +
                ", goodsIcon='" + goodsIcon + '\'' +
                ", goodsDescribe='" + goodsDescribe + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", pushInfo='" + pushInfo + '\'' +
                ", type=" + type +
                ", gameGoodsId='" + gameGoodsId + '\'' +
                '}';
    }
}
