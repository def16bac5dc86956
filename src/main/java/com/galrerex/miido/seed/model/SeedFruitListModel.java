/*
 * Holds one page of harvested fruit. A wrapper holds a DatainfoBean, which carries a total count
 * and a list of ResultsBean entries. Each entry has an id, name, picture and creation time kept as
 * text. Every accessor reads or writes one field directly, so nothing is validated, copied or
 * computed.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 收获的果实
 */
public class SeedFruitListModel extends BaseModel {

    /**
     * Null until setDatainfo is called, so callers must check it before reading the count or the
     * results.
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
         * Set on its own and not derived from results, so it can differ from results.size(); for
         * example, a total of 30 can come with a list of 10.
         */
        private int totalCount;
        private List<ResultsBean> results;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it are seen by every
         * holder. It is null until set.
         */
        public List<ResultsBean> getResults() {
            return results;
        }

        public void setResults(List<ResultsBean> results) {
            this.results = results;
        }

        public static class ResultsBean {
            private long id;
            private String name;
            private String picture;
            /**
             * Kept as a String, so date math needs parsing first, and text comparison misorders
             * numbers: "9" sorts after "10".
             */
            private String creationTime;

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

            public String getCreationTime() {
                return creationTime;
            }

            public void setCreationTime(String creationTime) {
                this.creationTime = creationTime;
            }
        }
    }
}
