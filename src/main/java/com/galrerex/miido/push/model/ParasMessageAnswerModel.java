/*
 * Holds the type, question id and answer id carried by a Q&A message notification. All three are
 * ints that stay 0 when they are never set.
 */
package com.galrerex.miido.push.model;

/**
 * 问答消息通知点开时带的参数
 */
public class ParasMessageAnswerModel {

    private int type;
    private int questionid;
    private int answerid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public int getAnswerid() {
        return answerid;
    }

    public void setAnswerid(int answerid) {
        this.answerid = answerid;
    }
}
