/*
 * Plain data holder for one WeChat entry. BindWeixinAdapter reads the name to label the row and
 * the bind flag to choose the action.
 */
package com.galrerex.miido.user.model;

/**
 * 绑定了本账号的一个微信
 */
public class BindWeixinVo {

    private String userId;
    /**
     * Stored as a long, while WeixinModel.unbind takes the bind id as a String, so callers convert
     * it before unbinding.
     */
    private long weiBindId;
    private String weiXinName;
    private boolean bind;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getWeiBindId() {
        return weiBindId;
    }

    public void setWeiBindId(long weiBindId) {
        this.weiBindId = weiBindId;
    }

    public String getWeiXinName() {
        return weiXinName;
    }

    public void setWeiXinName(String weiXinName) {
        this.weiXinName = weiXinName;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
