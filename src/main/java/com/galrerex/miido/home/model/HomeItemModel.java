/*
 * Describes one home-page column with two ints and a String and no behavior of its own. It does
 * not extend BaseModel.
 */
package com.galrerex.miido.home.model;

/**
 * 首页的一个栏目：typeId、typeName 交给对应栏目的 setData
 */
public class HomeItemModel {

    private int typeId;
    private String typeName;
    /**
     * type is a separate int from typeId. The two are set independently and nothing here ties them
     * together.
     */
    private int type;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
