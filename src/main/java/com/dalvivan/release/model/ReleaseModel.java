/*
 * Parsed reply for a class's bean release records: a total and one batch of rows. Each row reuses
 * the DeviceEvaluateEntity fields and adds a name. datainfo and rows stay null when the reply
 * leaves them out, so readers must check both.
 */
package com.dalvivan.release.model;

import com.common.DeviceEvaluateEntity;
import com.config.BaseModel;

import java.util.List;

/**
 * 班级的豆豆发放记录
 */
public class ReleaseModel extends BaseModel {
    private DatainfoEntity datainfo;

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity {
        /**
         * Count reported by the server, kept apart from the rows that this reply carries.
         */
        private int total;
        private List<RowsEntity> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public void setRows(List<RowsEntity> rows) {
            this.rows = rows;
        }

        /**
         * 一条发放记录；name 显示在记录的人名一栏
         */
        public static class RowsEntity extends DeviceEvaluateEntity {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
