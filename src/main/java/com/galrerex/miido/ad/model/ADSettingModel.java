/*
 * Plain fields for the pop-up ad's display settings, filled from a settings JSON string rather
 * than straight from a reply. It does not extend BaseModel, so it has no result code of its own.
 * Each nested BtnInfo gives one tappable button's type and rectangle.
 */
package com.galrerex.miido.ad.model;

import java.util.List;

/**
 * 插屏广告的显示设置（HomeScreenAdModel.DatainfoBean#getSettings 里的 JSON）
 */
public class ADSettingModel {

    /** 关闭方式：1、2 为两种关闭按钮，-1 为图上的"不要/好的"两个按钮 */
    private int closeButton;
    /** closeButton 为 -1 时两个按钮在图上的位置与大小 */
    private List<BtnInfo> btn;
    /** 对话框两个按钮的文字，以 | 隔开：确定在前，取消在后 */
    private String btncontent;
    private String content;
    /** 1 = 一次性广告，点过就不再显示 */
    private int showtpe;

    public int getCloseButton() {
        return closeButton;
    }

    public void setCloseButton(int closeButton) {
        this.closeButton = closeButton;
    }

    public List<BtnInfo> getBtn() {
        return btn;
    }

    public void setBtn(List<BtnInfo> btn) {
        this.btn = btn;
    }

    public String getBtncontent() {
        return btncontent;
    }

    public void setBtncontent(String btncontent) {
        this.btncontent = btncontent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getShowtpe() {
        return showtpe;
    }

    public void setShowtpe(int showtpe) {
        this.showtpe = showtpe;
    }

    /**
     * Static nested, so JSON mapping can build it without an outer ADSettingModel.
     */
    public static class BtnInfo {
        /** "no" 或 "right" */
        private String type;
        /**
         * Primitive ints, so a missing coordinate or size reads as 0.
         */
        private int x;
        private int y;
        private int width;
        private int height;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
