/*
 * Holds payment history under datainfo: a total count alongside a list of rows. Each row records a
 * payment's type code, its name, a paytime, a mons string and a totalamount. The model only
 * carries values and performs no sorting, filtering or summing.
 */
package com.galrerex.miido.pay.model;

import com.config.BaseModel;

import java.util.List;

public class ServiceHistoryModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * total is set independently of rows, and nothing here ties it to rows.size(). It can
         * therefore count more entries than the list actually holds.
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
         * One history entry. None of its string or numeric fields are parsed, checked or formatted
         * here.
         */
        public static class RowsBean {

            private String communicationpayname;
            /**
             * The int code is kept beside communicationpayname, and the bean does not check that
             * the two agree.
             */
            private int communicationpaytype;
            private String mons;
            /**
             * paytime stays a raw String, and totalamount is a double that defaults to 0 when
             * absent.
             */
            private String paytime;
            private double totalamount;

            public String getCommunicationpayname() {
                return communicationpayname;
            }

            public void setCommunicationpayname(String communicationpayname) {
                this.communicationpayname = communicationpayname;
            }

            public int getCommunicationpaytype() {
                return communicationpaytype;
            }

            public void setCommunicationpaytype(int communicationpaytype) {
                this.communicationpaytype = communicationpaytype;
            }

            public String getMons() {
                return mons;
            }

            public void setMons(String mons) {
                this.mons = mons;
            }

            public String getPaytime() {
                return paytime;
            }

            public void setPaytime(String paytime) {
                this.paytime = paytime;
            }

            public double getTotalamount() {
                return totalamount;
            }

            public void setTotalamount(double totalamount) {
                this.totalamount = totalamount;
            }
        }
    }
}
