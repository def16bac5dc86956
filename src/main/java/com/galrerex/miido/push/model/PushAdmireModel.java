/*
 * Extends the shared push model with a Paras payload, a nested bean holding two strings named task
 * and reward. The payload is read and replaced as a whole through getParas and setParas.
 */
package com.galrerex.miido.push.model;

import com.garrelor.service.PushModel;

/**
 * 点赞推送（112）
 */
public class PushAdmireModel extends PushModel {

    /**
     * The capitalized field name is kept as it stands; the accessors use the usual getParas and
     * setParas names.
     */
    private ParasBean Paras;

    public ParasBean getParas() {
        return Paras;
    }

    public void setParas(ParasBean paras) {
        this.Paras = paras;
    }

    /**
     * The bean is static, so it can be created without an outer PushAdmireModel instance.
     */
    public static class ParasBean {
        private String task;
        private String reward;

        public String getTask() {
            return task;
        }

        public void setTask(String task) {
            this.task = task;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }
    }
}
