/*
 * Lists the guardian roles returned by the server, each with a role name and an integer enable
 * flag.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 监护人身份列表
 */
public class RoleModel extends BaseModel {
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String role;
        /**
         * Kept as an int rather than a boolean, so its values are whatever numbers the server
         * sends.
         */
        private int enable;

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }
}
