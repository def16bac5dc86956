/*
 * Holds the home screen's main response. Its datainfo gathers many sections, most typed as the
 * DatainfoBean of other home models or of QuestionModel, plus two small nested types, Sign and
 * Business. Every member is a plain getter and setter pair with no logic, so any section that is
 * never set stays null. A change to one of the reused nested types changes the shape of this model
 * too.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;
import com.galrerex.miido.answer.model.QuestionModel;

import java.util.List;

public class HomeNewMainModel  extends BaseModel{


    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Stored and returned as the same list object, with no copy.
         */
        private List<HomeItemModel> items;
        /**
         * education and education2 share one type, so the two sections have the same shape and
         * differ only by field name.
         */
        private HomeNewEducationModel.DatainfoBean education;
        private HomeNewEducationModel.DatainfoBean education2;
        private HomeNewSeedModel.DatainfoBean beanRecommend;
        private HomeNewCourseModel.DatainfoBean course;
        private HomeCourseFollowModel.DatainfoBean courseFollow;
        /**
         * Unlike the fields around it, miidoTest and growplan hold a whole model class instead of
         * its DatainfoBean.
         */
        private HomeNewTestModel miidoTest;
        private QuestionModel.DatainfoBean question;
        private Sign sign;
        private Business business;
        private HomeGrowplanModel growplan;

        public List<HomeItemModel> getItems() {
            return items;
        }

        public void setItems(List<HomeItemModel> items) {
            this.items = items;
        }

        public HomeNewEducationModel.DatainfoBean getEducation() {
            return education;
        }

        public void setEducation(HomeNewEducationModel.DatainfoBean education) {
            this.education = education;
        }

        public HomeNewEducationModel.DatainfoBean getEducation2() {
            return education2;
        }

        public void setEducation2(HomeNewEducationModel.DatainfoBean education2) {
            this.education2 = education2;
        }

        public HomeNewSeedModel.DatainfoBean getBeanRecommend() {
            return beanRecommend;
        }

        public void setBeanRecommend(HomeNewSeedModel.DatainfoBean beanRecommend) {
            this.beanRecommend = beanRecommend;
        }

        public HomeNewCourseModel.DatainfoBean getCourse() {
            return course;
        }

        public void setCourse(HomeNewCourseModel.DatainfoBean course) {
            this.course = course;
        }

        public HomeCourseFollowModel.DatainfoBean getCourseFollow() {
            return courseFollow;
        }

        public void setCourseFollow(HomeCourseFollowModel.DatainfoBean courseFollow) {
            this.courseFollow = courseFollow;
        }

        public HomeNewTestModel getMiidoTest() {
            return miidoTest;
        }

        public void setMiidoTest(HomeNewTestModel miidoTest) {
            this.miidoTest = miidoTest;
        }

        public QuestionModel.DatainfoBean getQuestion() {
            return question;
        }

        public void setQuestion(QuestionModel.DatainfoBean question) {
            this.question = question;
        }

        public Sign getSign() {
            return sign;
        }

        public void setSign(Sign sign) {
            this.sign = sign;
        }

        /**
         * Pairs a name string with a url string; neither is checked or parsed here.
         */
        public static class Sign
        {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public Business getBusiness() {
            return business;
        }

        public void setBusiness(Business business) {
            this.business = business;
        }

        /**
         * Three int values, each 0 when unset, so a missing value cannot be told apart from a sent
         * 0.
         */
        public static class Business
        {
            /**
             * These fields are package-private, so classes in this package can read them directly
             * without the getters.
             */
            int business;
            int confirm;
            int positionId;

            public int getPositionId() {
                return positionId;
            }

            public void setPositionId(int positionId) {
                this.positionId = positionId;
            }

            public int getBusiness() {
                return business;
            }

            public void setBusiness(int business) {
                this.business = business;
            }

            public int getConfirm() {
                return confirm;
            }

            public void setConfirm(int confirm) {
                this.confirm = confirm;
            }
        }

        public HomeGrowplanModel getGrowplan() {
            return growplan;
        }

        public void setGrowplan(HomeGrowplanModel growplan) {
            this.growplan = growplan;
        }
    }
}
