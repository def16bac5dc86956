/*
 * Holds the user record that login returns: the user id and type, the access and refresh tokens
 * with their issued and expiry strings, profile fields, and a first flag. Unlike the other models
 * here it does not extend BaseModel. Instead it sits inside UserLoginReturnModel as that
 * response's datainfo.
 */
package com.garrelor.useraction.model;

/**
 * 用户信息（登录返回的 datainfo）
 */
public class UserInfoEntity {
    private String userId;
    /**
     * Numeric user type, compared as an int rather than a string.
     */
    private int type;
    /**
     * Field and getter names keep their snake_case spelling, so a name-based JSON mapping reads
     * these keys exactly as written.
     */
    private String access_token;
    private String refresh_token;
    private String userName;
    private String realName;
    private String sign;
    private String sex;
    private String birthday;
    private String photo;
    private String reportMessage;
    /**
     * Issue and expiry times are kept as raw strings; this class parses neither of them.
     */
    private String issued;
    private String expires;
    /**
     * An integer flag, not a boolean; its meaning comes from the values the server sends.
     */
    private int first;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getReportMessage() {
        return reportMessage;
    }

    public void setReportMessage(String reportMessage) {
        this.reportMessage = reportMessage;
    }

    public String getIssued() {
        return issued;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }
}
