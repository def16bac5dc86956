/*
 * Extends PushModel with a raw Paras string and a ParasExt object. ParasExt's DataExt type carries
 * a school ID and an evaluater ID, each reached only through plain getters and setters.
 */
package com.garrelor.honor.model;

import com.garrelor.service.PushModel;

public class HonorPushMsgModel extends PushModel{
    private String Paras;
    private DataExt ParasExt;

    public String getParas() { return  Paras;}
    public void setParas(String value) { this.Paras = value;}
    public DataExt getParasExt() { return  ParasExt;}
    public void setParasExt(DataExt value) { this.ParasExt = value;}


    /**
     * Static, so a DataExt can be created without an enclosing HonorPushMsgModel.
     */
    public static class DataExt
    {
        private String schoolid;
        private String evaluaterid;

        public String getSchoolid() { return  schoolid;}
        public void setSchoolid(String value) { this.schoolid = value;}
        public String getEvaluaterid() { return  evaluaterid;}
        public void setEvaluaterid(String value) { this.evaluaterid = value;}
    }
}
