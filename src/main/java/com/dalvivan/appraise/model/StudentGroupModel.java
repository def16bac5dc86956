/*
 * Holds a class's students split into named groups; each group reuses AppraiseInfoModel's student
 * type, so grouped students carry the same key and name as the class-detail list.
 */
package com.dalvivan.appraise.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 班级的学生分组
 */
public class StudentGroupModel extends BaseModel {
    /**
     * A list sits directly under datainfo here, where AppraiseModel and AttendanceModel keep a
     * single object.
     */
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String groupName;
        private List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> groupStudent;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> getGroupStudent() {
            return groupStudent;
        }

        public void setGroupStudent(List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> groupStudent) {
            this.groupStudent = groupStudent;
        }
    }
}
