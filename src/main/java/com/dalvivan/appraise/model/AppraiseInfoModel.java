package com.dalvivan.appraise.model;

import com.config.BaseModel;
import java.io.Serializable;
import java.util.List;

/**
 * 班级详情：老师、学生及考勤
 */
public class AppraiseInfoModel extends BaseModel implements Serializable {
    private DatainfoEntity datainfo;

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity implements Serializable {
        private List<TeachersEntity> teachers;
        private List<StudentsEntity> students;
        private AppraiseModel.DatainfoEntity.AttInfo attinfo;

        public List<TeachersEntity> getTeachers() {
            return teachers;
        }

        public void setTeachers(List<TeachersEntity> teachers) {
            this.teachers = teachers;
        }

        public List<StudentsEntity> getStudents() {
            return students;
        }

        public void setStudents(List<StudentsEntity> students) {
            this.students = students;
        }

        public AppraiseModel.DatainfoEntity.AttInfo getAttinfo() {
            return attinfo;
        }

        public void setAttinfo(AppraiseModel.DatainfoEntity.AttInfo attinfo) {
            this.attinfo = attinfo;
        }

        public static class TeachersEntity implements Serializable {
        }

        public static class StudentsEntity implements Serializable {
        }
    }
}
