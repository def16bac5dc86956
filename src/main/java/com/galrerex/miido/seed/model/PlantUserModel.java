/*
 * Response wrapper whose datainfo lists planting participants. Each entry pairs a plant id with a
 * UserBean holding an id, a name and a photo.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 参与种植的人
 */
public class PlantUserModel extends BaseModel {

    /**
     * Stays null until set, so a missing list differs from an empty one.
     */
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * One participant row: the long plant id sits beside the user object rather than inside it.
     */
    public static class DatainfoBean {
        private long plantId;
        private UserBean user;

        public long getPlantId() {
            return plantId;
        }

        public void setPlantId(long plantId) {
            this.plantId = plantId;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }
    }

    /**
     * Declared at PlantUserModel level, not inside DatainfoBean, so other code refers to it as
     * PlantUserModel.UserBean.
     */
    public static class UserBean {
        private String id;
        private String name;
        private String photo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
