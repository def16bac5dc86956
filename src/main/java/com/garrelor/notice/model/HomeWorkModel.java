/*
 * Holds one page of homework items from a response: datainfo wraps a rows list, and each Content
 * carries an id, a title, a publish time, sender fields, a read marker and optional picture, voice
 * and text content. NoticeActivity appends these rows page by page. When a detail page reports an
 * item read, NoticeActivity finds the item by id and sets mark to 1.
 */
package com.garrelor.notice.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 作业列表
 */
public class HomeWorkModel extends BaseModel {
    private DataInfo datainfo;

    public DataInfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DataInfo datainfo) {
        this.datainfo = datainfo;
    }

    public static class DataInfo {
        /**
         * Null when the response has no rows; NoticeActivity treats null and empty alike as the
         * end of the list.
         */
        private List<Content> rows;

        public List<Content> getRows() {
            return rows;
        }

        public void setRows(List<Content> rows) {
            this.rows = rows;
        }
    }

    /**
     * 一条作业；mark 为 0 表示未读
     */
    public static class Content {
        /**
         * Compared as a string with the id carried by read events, so it must match that text
         * exactly.
         */
        private String id;
        private String title;
        private String publishtime;
        private String teacherfor;
        private String sender;
        /**
         * Stays 0 until set, so a Content built without this field counts as unread.
         */
        private int mark;
        private String pic;
        private String voice;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        public String getTeacherfor() {
            return teacherfor;
        }

        public void setTeacherfor(String teacherfor) {
            this.teacherfor = teacherfor;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getVoice() {
            return voice;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
