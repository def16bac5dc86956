/*
 * Holds a parsed notice list response: a DataInfo with totals and a page of Content rows, plus the
 * ExtendBean counters attached to a row. Content keeps mark, iscall and state as strings but
 * exposes them as ints. Null or empty values become 0, so the adapters can compare directly
 * against 0 and 1. All nested types are inner, non-static classes, so each instance belongs to an
 * enclosing NoticeModel instance.
 */
package com.garrelor.notice.model;

import android.text.TextUtils;

import com.config.BaseModel;

import java.util.List;

public class NoticeModel extends BaseModel {
    /**
     * Root of the payload; stays null unless assigned, so code reaching the rows must allow for
     * that.
     */
    private DataInfo datainfo;

    public DataInfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DataInfo datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Per-notice counters. Every field is a plain int that reads 0 when never set.
     */
    public class ExtendBean {

        private int wqr;
        private int yqr;
        private int wd;
        private int yd;

        /**
         * count and classCount are independent ints; nothing here keeps them consistent with the
         * four counters above.
         */
        private int count;
        private int classCount;

        public int getClassCount() {
            return classCount;
        }

        public void setClassCount(int classCount) {
            this.classCount = classCount;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getWd() {
            return wd;
        }

        public void setWd(int wd) {
            this.wd = wd;
        }

        public int getWqr() {
            return wqr;
        }

        public void setWqr(int wqr) {
            this.wqr = wqr;
        }

        public int getYd() {
            return yd;
        }

        public void setYd(int yd) {
            this.yd = yd;
        }

        public int getYqr() {
            return yqr;
        }

        public void setYqr(int yqr) {
            this.yqr = yqr;
        }
    }

    /**
     * One page of results: the totals block and the rows that NoticeAdapter binds. Rows may be
     * null, not only empty.
     */
    public class DataInfo {
        private Total total;
        private List<Content> rows;

        public Total getTotal() {
            return total;
        }

        public void setTotal(Total total) {
            this.total = total;
        }

        public List<Content> getRows() {
            return rows;
        }

        public void setRows(List<Content> rows) {
            this.rows = rows;
        }
    }

    /**
     * Four counters stored side by side with no derived values; each reads 0 unless set.
     */
    public class Total {
        private int mtotal;
        private int hnoread;
        private int htotal;
        private int mnoread;

        public int getMtotal() {
            return mtotal;
        }

        public void setMtotal(int mtotal) {
            this.mtotal = mtotal;
        }

        public int getHnoread() {
            return hnoread;
        }

        public void setHnoread(int hnoread) {
            this.hnoread = hnoread;
        }

        public int getHtotal() {
            return htotal;
        }

        public void setHtotal(int htotal) {
            this.htotal = htotal;
        }

        public int getMnoread() {
            return mnoread;
        }

        public void setMnoread(int mnoread) {
            this.mnoread = mnoread;
        }
    }

    /**
     * One notice row as bound by NoticeAdapter. Its string-backed flags are read through the int
     * getters below.
     */
    public class Content {

        private String content;
        private String id;
        private String noticeid;

        private String publishtime;
        private String sender;
        private String title;

        // 0 未查看 1已查看
        private String mark;
        // 0 普通通知 1 家长通知
        private String iscall;
        /**
         * Stored as a string like mark and iscall. getState turns an empty value into 0, and
         * NoticeAdapter treats 1 as already replied.
         */
        private String state;

        private String classid;

        private String classname;

        private String teachefor;

        private String pic;

        private String voice;

        private int voicelength;

        private String url;

        /**
         * 需要参加的班级数量
         */
        private int classCount;

        /**
         * 已读
         */
        private int yd;
        /**
         * 已确认
         */
        private int yqr;

        private int sendtype;
        /**
         * schoolname and classname together form the school and class line in NoticeAdapter;
         * either may be empty.
         */
        private String schoolname;

        private String callname;

        /**
         * Nested counters; null when never assigned.
         */
        private ExtendBean extend;

        /**
         * Picture URLs. NoticeAdapter loads only index 0, counts the rest, and treats null the
         * same as an empty list.
         */
        private List<String> pics;

        /**
         * A null or empty value gives 0, so an unset mark reads as not yet viewed. "1" gives 1,
         * while a non-numeric value such as "x" makes Integer.parseInt throw
         * NumberFormatException.
         */
        public int getMark() {
            return TextUtils.isEmpty(mark) ? 0 : Integer.parseInt(mark);
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNoticeid() {
            return noticeid;
        }

        public void setNoticeid(String noticeid) {
            this.noticeid = noticeid;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Same parsing as getMark: null or "" become 0, which NoticeAdapter reads as no reply
         * button.
         */
        public int getIscall() {
            return TextUtils.isEmpty(iscall) ? 0 : Integer.parseInt(iscall);
        }

        public void setIscall(String iscall) {
            this.iscall = iscall;
        }

        /**
         * Same empty-to-zero parsing; the paired setters accept either a string or an int.
         */
        public int getState() {
            return TextUtils.isEmpty(state) ? 0 : Integer.parseInt(state);
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Stores the int as its decimal string, e.g. 1 becomes "1", so getState returns the same
         * value.
         */
        public void setState(int state) {
            this.state = state + "";
        }

        public String getClassid() {
            return classid;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public String getTeachefor() {
            return teachefor;
        }

        public void setTeachefor(String teachefor) {
            this.teachefor = teachefor;
        }

        /**
         * pic is a single string kept alongside the pics list; NoticeAdapter reads only pics.
         */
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

        public int getVoicelength() {
            return voicelength;
        }

        public void setVoicelength(int voicelength) {
            this.voicelength = voicelength;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getClassCount() {
            return classCount;
        }

        public void setClassCount(int classCount) {
            this.classCount = classCount;
        }

        public int getYd() {
            return yd;
        }

        public void setYd(int yd) {
            this.yd = yd;
        }

        public int getYqr() {
            return yqr;
        }

        public void setYqr(int yqr) {
            this.yqr = yqr;
        }

        public int getSendtype() {
            return sendtype;
        }

        public void setSendtype(int sendtype) {
            this.sendtype = sendtype;
        }

        public ExtendBean getExtend() {
            return extend;
        }

        public void setExtend(ExtendBean extend) {
            this.extend = extend;
        }

        public String getSchoolname() {
            return schoolname;
        }

        public void setSchoolname(String schoolname) {
            this.schoolname = schoolname;
        }

        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public String getCallname() {
            return callname;
        }

        public void setCallname(String callname) {
            this.callname = callname;
        }
    }

}
