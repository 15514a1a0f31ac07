/*
 * Plain holder pairing a contactless card's type and UID strings. Both start null and change only
 * through the setters.
 */
package com.common.entity;

/**
 * 非接触卡的类型与UID
 */
public class CardTypeMsg {
    private String cardType;
    private String cardUID;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardUID() {
        return cardUID;
    }

    public void setCardUID(String cardUID) {
        this.cardUID = cardUID;
    }
}
