/*
 * Describes goods linked to the seedlings. A wrapper holds a DatainfoBean whose goods list carries
 * GoodsBean items, each with an id, name, picture, price and url. The getters and setters pass
 * values straight through with no checks.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 豆苗相关商品
 */
public class SeedGoodsModel extends BaseModel {

    /**
     * Null until set; callers reach the goods only through it.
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
         * The stored list reference is returned and replaced as is, so an empty list and a null
         * list are different states that a caller must handle.
         */
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public static class GoodsBean {
            private long id;
            private String name;
            private String picture;
            /**
             * Price is text, not a number, so any sum or comparison needs parsing first; a value
             * such as "12.50" keeps its formatting.
             */
            private String price;
            private String url;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
