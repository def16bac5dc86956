/*
 * Holds the sport index reply. datainfo carries motionbeanstotal and todaydata. todaydata holds
 * the day's date, state, ranking, outside and average times, that day's motionbeans, and
 * motiondata, a list of time and amount points for a curve. The classes only store and return
 * fields, with no checks. An unset int stays 0, and an unset object or list stays null.
 */
package com.garrelor.sport.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 运动指数
 */
public class SportIndexModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * motionbeanstotal sits on datainfo, while the day's motionbeans sits on todaydata.
         */
        private int motionbeanstotal;
        private TodaydataBean todaydata;

        public int getMotionbeanstotal() {
            return motionbeanstotal;
        }

        public void setMotionbeanstotal(int motionbeanstotal) {
            this.motionbeanstotal = motionbeanstotal;
        }

        /**
         * Null when never set, so a reader must check it before reading any of the day's values.
         */
        public TodaydataBean getTodaydata() {
            return todaydata;
        }

        public void setTodaydata(TodaydataBean todaydata) {
            this.todaydata = todaydata;
        }

        public static class TodaydataBean {
            private String date;
            /**
             * An int with no values defined in this class; it is passed through as is.
             */
            private int state;
            private int ranking;
            /**
             * outsidetime and avgtime are whole numbers, so any fraction must already be dropped
             * before they are set.
             */
            private int outsidetime;
            private int avgtime;
            private int motionbeans;
            /**
             * Null when never set. A reader drawing the curve must check it and iterate it in list
             * order.
             */
            private List<MotiondataBean> motiondata;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getRanking() {
                return ranking;
            }

            public void setRanking(int ranking) {
                this.ranking = ranking;
            }

            public int getOutsidetime() {
                return outsidetime;
            }

            public void setOutsidetime(int outsidetime) {
                this.outsidetime = outsidetime;
            }

            public int getAvgtime() {
                return avgtime;
            }

            public void setAvgtime(int avgtime) {
                this.avgtime = avgtime;
            }

            public int getMotionbeans() {
                return motionbeans;
            }

            public void setMotionbeans(int motionbeans) {
                this.motionbeans = motionbeans;
            }

            public List<MotiondataBean> getMotiondata() {
                return motiondata;
            }

            public void setMotiondata(List<MotiondataBean> motiondata) {
                this.motiondata = motiondata;
            }

            /**
             * 运动曲线上的一点：时间与运动量
             */
            public static class MotiondataBean {
                private String time;
                /**
                 * The only double in this model, so an amount such as 0.5 keeps its fraction.
                 */
                private double ei;

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public double getEi() {
                    return ei;
                }

                public void setEi(double ei) {
                    this.ei = ei;
                }
            }
        }
    }
}
