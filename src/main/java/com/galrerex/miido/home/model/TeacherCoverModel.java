/*
 * Plain data holder for a list of display entries. Its datainfo wraps a rows list, and each row
 * carries a title, body text, an image reference and a link, all as strings. It has only getters
 * and setters, and no field is initialised or checked, so rows stays null until it is set.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 老师风采
 */
public class TeacherCoverModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * May be null or empty; the holder never fills it.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {
            private String title;
            private String content;
            /**
             * img and url are plain strings; nothing here checks that they are well-formed
             * addresses.
             */
            private String img;
            private String url;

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

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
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
