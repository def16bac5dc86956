/*
 * Holds a notice's reply list under datainfo.replyList. Each entry carries only a name, with no
 * time or content, so the list says who replied and little else.
 */
package com.dalvivan.grade.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 通知的回执列表
 */
public class NoticeReplyModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Null until setReplyList runs, so callers must check it before iterating.
         */
        private List<ReplyListBean> replyList;

        public List<ReplyListBean> getReplyList() {
            return replyList;
        }

        public void setReplyList(List<ReplyListBean> replyList) {
            this.replyList = replyList;
        }

        public static class ReplyListBean {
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
