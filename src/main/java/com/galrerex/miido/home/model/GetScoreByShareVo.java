/*
 * Wraps the result of claiming points after a share: datainfo holds an int state and a toast
 * message.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

/**
 * 分享后领积分的结果：state 为 0 时显示 toast
 */
public class GetScoreByShareVo extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * state is an int that defaults to 0, so a bean whose state was never set also lands in the
     * show-toast case, and toast may still be null then.
     */
    public static class DatainfoBean {
        private int state;
        private String toast;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getToast() {
            return toast;
        }

        public void setToast(String toast) {
            this.toast = toast;
        }
    }
}
