/*
 * Parsed list of reason templates under datainfo, each an int id with its text; the list is null
 * when the reply leaves it out.
 */
package com.dalvivan.release.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 奖励（扣分）理由模板
 */
public class PopModel extends BaseModel {
    private List<DatainfoEntity> datainfo;

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity {
        /**
         * Primitive id, so an entry without one reads as 0.
         */
        private int id;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
