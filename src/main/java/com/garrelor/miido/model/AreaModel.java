/*
 * Server reply holding a list of safe areas, each with an id, name, address, a shape JSON string,
 * a wifi relation id and three integer codes. Both classes are Serializable, so a list or a single
 * area can be written with Java serialization, for example as an intent extra. getShapeObj turns
 * the stored shape text into a ShapeModel on demand and does not cache it.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;
import com.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 安全区域列表
 */
public class AreaModel extends BaseModel implements Serializable {
    private List<DatainfoEntity> datainfo;

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * 一个安全区域；shape 为区域形状的 JSON（ShapeModel）
     */
    public static class DatainfoEntity implements Serializable {
        private String id;
        private String name;
        private String address;
        private String shape;
        private String wifiRelId;
        /**
         * The three integer codes are stored as received; nothing in this class interprets them.
         */
        private int warningType;
        private int catagory;
        private int areaType;

        /**
         * shape 解析成的 ShapeModel，没有 shape 时为 null
         */
        public ShapeModel getShapeObj() {
            // A null and a zero-length shape both return null before any parsing.
            if (shape == null || shape.length() == 0) {
                return null;
            }
            // Parsed again on every call and never stored, so a caller that needs the shape
            // repeatedly should keep its own result.
            return JsonUtils.fromJson(shape, ShapeModel.class);
        }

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getShape() {
            return shape;
        }

        public void setShape(String shape) {
            this.shape = shape;
        }

        public String getWifiRelId() {
            return wifiRelId;
        }

        public void setWifiRelId(String wifiRelId) {
            this.wifiRelId = wifiRelId;
        }

        public int getWarningType() {
            return warningType;
        }

        public void setWarningType(int warningType) {
            this.warningType = warningType;
        }

        public int getCatagory() {
            return catagory;
        }

        public void setCatagory(int catagory) {
            this.catagory = catagory;
        }

        public int getAreaType() {
            return areaType;
        }

        public void setAreaType(int areaType) {
            this.areaType = areaType;
        }
    }
}
