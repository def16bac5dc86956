/*
 * Holds the school's teacher list. sortName and type drive the letter headers in
 * TeachersListAdapter. That adapter toggles each entry's selected flag in place, so reading
 * selected across this same list gives the current picks.
 */
package com.dalvivan.appraise.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 学校的老师列表
 */
public class teachersModel extends BaseModel {
    private List<DatainfoEntity> datainfo;

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * 一位老师；sortName 为姓名首字母，type 为 1 表示同一首字母的第一位，selected 为是否选中
     */
    public static class DatainfoEntity {
        private String id;
        private String name;
        private String sortName;
        /**
         * Only the value 1 is acted on, by showing a letter header for the row.
         */
        private int type;
        /**
         * Starts false until a row tap or setSelected changes it.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSortName() {
            return sortName;
        }

        public void setSortName(String sortName) {
            this.sortName = sortName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
