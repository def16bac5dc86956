/*
 * Holds a page of audio programs in datainfo as a total and a list of rows. Each row has two ints,
 * a title, a show date string, a length in seconds, a link and three int markers. Nothing is
 * converted here: the date stays text and the length stays raw seconds.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 豆象听节目列表
 */
public class MiidoListenModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private int total;
        /**
         * Set apart from rows; nothing keeps total equal to rows.size().
         */
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * length counts seconds, so 125 shows as 2:05, from length / 60 = 2 and length % 60 = 5.
         * It reads 0 when never set.
         */
        public static class RowsBean {
            private int id;
            private int no;
            private String title;
            /** yyyy-MM-dd */
            private String showdate;
            /** 秒 */
            private int length;
            private String url;
            /**
             * isNew, enjoy and hadLike are plain ints with no range check, each 0 when never set.
             */
            private int isNew;
            private int enjoy;
            private int hadLike;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getNo() {
                return no;
            }

            public void setNo(int no) {
                this.no = no;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getShowdate() {
                return showdate;
            }

            public void setShowdate(String showdate) {
                this.showdate = showdate;
            }

            public int getLength() {
                return length;
            }

            public void setLength(int length) {
                this.length = length;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getIsNew() {
                return isNew;
            }

            public void setIsNew(int isNew) {
                this.isNew = isNew;
            }

            public int getEnjoy() {
                return enjoy;
            }

            public void setEnjoy(int enjoy) {
                this.enjoy = enjoy;
            }

            public int getHadLike() {
                return hadLike;
            }

            public void setHadLike(int hadLike) {
                this.hadLike = hadLike;
            }
        }
    }
}
