// Stand-in for Baidu OCR's IDCardResult (obfuscated name com.baidu.ocr.sdk.b.c_2, as the app writes it): the fields
// read from an ID card, front (name, sex, address, number) and back (validity start/end, issuing office). Here a
// plain holder that a run or test fills and hands to the stand-in OCR (com.baidu.ocr.sdk.a_2.idCardResult).
package com.baidu.ocr.sdk.b;

public class c_2 {
    private Word name;
    private Word sex;
    private Word address;
    private Word cardNo;
    private Word limitStart;
    private Word limitEnd;
    private Word cardGov;

    public Word getName() {
        return name;
    }

    public void setName(Word name) {
        this.name = name;
    }

    public Word getSex() {
        return sex;
    }

    public void setSex(Word sex) {
        this.sex = sex;
    }

    public Word getAddress() {
        return address;
    }

    public void setAddress(Word address) {
        this.address = address;
    }

    public Word getCardNo() {
        return cardNo;
    }

    public void setCardNo(Word cardNo) {
        this.cardNo = cardNo;
    }

    // 有效期起始日期
    public Word getLimitStart() {
        return limitStart;
    }

    public void setLimitStart(Word limitStart) {
        this.limitStart = limitStart;
    }

    // 有效期截止日期
    public Word getLimitEnd() {
        return limitEnd;
    }

    public void setLimitEnd(Word limitEnd) {
        this.limitEnd = limitEnd;
    }

    // 签发机关
    public Word getCardGov() {
        return cardGov;
    }

    public void setCardGov(Word cardGov) {
        this.cardGov = cardGov;
    }
}
