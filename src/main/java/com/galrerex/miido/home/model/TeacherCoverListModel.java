/*
 * Carries a paged teacher cover list: datainfo pairs a total count with the rows, whose type is
 * reused from TeacherCoverModel.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

public class TeacherCoverListModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * Taken from the response and never computed from rows, so it can differ from rows.size().
         */
        private int total;
        /**
         * Reusing TeacherCoverModel's row type means the list rows and single-cover rows share one
         * shape.
         */
        private List<TeacherCoverModel.DatainfoBean.RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<TeacherCoverModel.DatainfoBean.RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<TeacherCoverModel.DatainfoBean.RowsBean> rows) {
            this.rows = rows;
        }

    }
}
