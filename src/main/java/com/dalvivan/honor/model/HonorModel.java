package com.dalvivan.honor.model;

import com.config.BaseModel;
import java.util.List;

/**
 * 荣誉（积分）记录及学校排行
 */
public class HonorModel extends BaseModel {
    private DatainfoEntity datainfo;

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity {
        private int total;
        private List<String> schoolterm;
        private GradeinfoEntity gradeinfo;
        private List<RowsEntity> rows;
        private List<SchoolItemEntity> schoolscore;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<String> getSchoolterm() {
            return schoolterm;
        }

        public void setSchoolterm(List<String> schoolterm) {
            this.schoolterm = schoolterm;
        }

        public GradeinfoEntity getGradeinfo() {
            return gradeinfo;
        }

        public void setGradeinfo(GradeinfoEntity gradeinfo) {
            this.gradeinfo = gradeinfo;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public void setRows(List<RowsEntity> rows) {
            this.rows = rows;
        }

        public List<SchoolItemEntity> getSchoolscore() {
            return schoolscore;
        }

        public void setSchoolscore(List<SchoolItemEntity> schoolscore) {
            this.schoolscore = schoolscore;
        }

        public static class GradeinfoEntity {
            private int familyCount;
            private int schoolCount;

            public int getFamilyCount() {
                return familyCount;
            }

            public void setFamilyCount(int familyCount) {
                this.familyCount = familyCount;
            }

            public int getSchoolCount() {
                return schoolCount;
            }

            public void setSchoolCount(int schoolCount) {
                this.schoolCount = schoolCount;
            }
        }

        public static class RowsEntity {
        }

        public static class SchoolItemEntity {
        }
    }
}
