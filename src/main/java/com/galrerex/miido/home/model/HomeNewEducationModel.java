/*
 * Holds a parenting-article column in datainfo: a total and a list of article rows, each with a
 * title, one list image, comment and read counters, comma-separated tags and a link. The shape
 * matches HomeNewCourseModel, but it is a separate class, so a change to one does not reach the
 * other.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 首页育儿文章栏目
 */
public class HomeNewEducationModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Set separately from rows; nothing here keeps it equal to rows.size().
         */
        private int total;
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
         * A tag text of "a,b,c" split on commas gives three tags, and a value without commas is a
         * single tag.
         */
        public static class RowsBean {
            private int id;
            private String title;
            /**
             * Holds a single image link; the row has no other image fields.
             */
            private String listimg1;
            /**
             * commentcount and readcount are ints that start at 0, so a missing counter reads as
             * zero.
             */
            private int commentcount;
            private int readcount;
            /** 以逗号隔开 */
            private String tag;
            private String url;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getListimg1() {
                return listimg1;
            }

            public void setListimg1(String listimg1) {
                this.listimg1 = listimg1;
            }

            public int getCommentcount() {
                return commentcount;
            }

            public void setCommentcount(int commentcount) {
                this.commentcount = commentcount;
            }

            public int getReadcount() {
                return readcount;
            }

            public void setReadcount(int readcount) {
                this.readcount = readcount;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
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
