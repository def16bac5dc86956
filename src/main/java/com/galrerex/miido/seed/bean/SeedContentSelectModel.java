/*
 * One selectable option: a numeric type, a display name and a select flag, all with plain
 * accessors.
 */
package com.galrerex.miido.seed.bean;

import java.io.Serializable;

/**
 * 创建豆苗时内容选择框里的一项
 */
public class SeedContentSelectModel implements Serializable {

    private int type;
    private String name;
    /**
     * Defaults to false; the class enforces no single-selection rule across options.
     */
    private boolean select;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
