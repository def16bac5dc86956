/*
 * Response wrapper whose single datainfo object holds a link, a school's picture, name and
 * description, and a list of goods.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 豆苗相关课程与商品
 */
public class SeedCourseProModel extends BaseModel {

    /**
     * One object, not a list; null until set.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * url is stored as a plain string and is not checked here.
         */
        private String url;
        private String schoolPicture;
        private String schoolName;
        private String description;
        /**
         * The goods list reuses SeedGoodsModel.DatainfoBean.GoodsBean, so a change to that nested
         * type also changes what this list holds.
         */
        private List<SeedGoodsModel.DatainfoBean.GoodsBean> goods;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSchoolPicture() {
            return schoolPicture;
        }

        public void setSchoolPicture(String schoolPicture) {
            this.schoolPicture = schoolPicture;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Returns the stored list itself; edits made through it change this bean.
         */
        public List<SeedGoodsModel.DatainfoBean.GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<SeedGoodsModel.DatainfoBean.GoodsBean> goods) {
            this.goods = goods;
        }
    }
}
