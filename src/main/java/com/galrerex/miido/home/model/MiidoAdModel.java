/*
 * Wraps the device introduction for the free-claim page in datainfo: a charge, a title, text
 * content and a list of image links.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 0 元申领页的设备介绍
 */
public class MiidoAdModel extends BaseModel {

    private MiidoAdDataInfo datainfo;

    public MiidoAdDataInfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(MiidoAdDataInfo datainfo) {
        this.datainfo = datainfo;
    }

    public static class MiidoAdDataInfo {
        /**
         * Unlike the int amounts in DevicePayOrderModel, charge here is a String, so it is shown
         * as given and any arithmetic needs parsing first.
         */
        private String charge;
        private String title;
        private String content;
        /**
         * Null until set. A List keeps its elements in the order they were stored.
         */
        private List<String> images;

        public String getCharge() {
            return charge;
        }

        public void setCharge(String charge) {
            this.charge = charge;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }
}
