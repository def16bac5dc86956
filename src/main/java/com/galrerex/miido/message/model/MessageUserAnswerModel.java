/*
 * Payload of the Q&A push: Paras holds the notification text and ParasExt holds one UserAnswer.
 * UserAnswerStore keeps that UserAnswer for the current user, and MessageUserAnswerActivity lists
 * it.
 */
package com.galrerex.miido.message.model;

import com.garrelor.service.PushModel;

/**
 * 问答消息推送（350）：Paras 为通知内容，ParasExt 为存起来的消息
 */
public class MessageUserAnswerModel extends PushModel {

    private String Paras;
    private UserAnswer ParasExt;

    public String getParas() {
        return Paras;
    }

    public void setParas(String paras) {
        this.Paras = paras;
    }

    public UserAnswer getParasExt() {
        return ParasExt;
    }

    public void setParasExt(UserAnswer parasExt) {
        this.ParasExt = parasExt;
    }

    /**
     * One Q&A message. id is the only field the store compares to drop duplicates. type picks what
     * a click opens, and questionid or answerid is the target. content is shown as row text, and
     * creationTime is formatted as a date on screen.
     */
    public static class UserAnswer {
        private long id;
        /** 1、3 问题，2、4、5 回答；负数为对应的撤销类消息 */
        private int type;
        private int questionid;
        private int answerid;
        private String content;
        private long creationTime;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(long creationTime) {
            this.creationTime = creationTime;
        }
    }
}
