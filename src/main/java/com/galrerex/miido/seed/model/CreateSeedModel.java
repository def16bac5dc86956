/*
 * Mutable holder for the settings of a new seed, passed around as one object through paired
 * getters and setters with no validation or derived state. Each setter stores its argument as is,
 * so dates stay unparsed strings and counts accept any int, including negatives. Unset numeric
 * fields read 0, booleans false and references null, so a caller that never calls a setter leaves
 * those defaults in place.
 */
package com.galrerex.miido.seed.model;

import com.galrerex.miido.seed.bean.ContentIsSelectModel;

import java.util.ArrayList;

public class CreateSeedModel {

    /**
     * Kept as a raw String with no format check, so nothing in this class parses beginDate and
     * endDate or compares them.
     */
    private String beginDate;
    private String endDate;
    /**
     * Nothing here ties hasPlantLimit to maxPlant; maxPlant keeps whatever value it was given even
     * when the flag is false.
     */
    private boolean hasPlantLimit;
    private int maxPlant;
    private String name;
    private String picture;
    private int plantScope;
    private boolean publish;
    private int restrictionType;
    private String tag;
    private String scopeList;
    /**
     * Declared as ArrayList rather than List, so callers must supply an ArrayList; the getter
     * hands back the same instance, so edits made through it change this model.
     */
    private ArrayList<SeedContentModel> contentItems;
    /**
     * Uses ContentIsSelectModel, a different type from the nested WateringRestriction that
     * SeedDetailUnPlantModel.DatainfoBean.BeanBean holds.
     */
    private ContentIsSelectModel wateringRestriction;
    private int type;
    private int resultLimit;
    private int version;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isHasPlantLimit() {
        return hasPlantLimit;
    }

    public void setHasPlantLimit(boolean hasPlantLimit) {
        this.hasPlantLimit = hasPlantLimit;
    }

    public int getMaxPlant() {
        return maxPlant;
    }

    public void setMaxPlant(int maxPlant) {
        this.maxPlant = maxPlant;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getPlantScope() {
        return plantScope;
    }

    public void setPlantScope(int plantScope) {
        this.plantScope = plantScope;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public int getRestrictionType() {
        return restrictionType;
    }

    public void setRestrictionType(int restrictionType) {
        this.restrictionType = restrictionType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getScopeList() {
        return scopeList;
    }

    public void setScopeList(String scopeList) {
        this.scopeList = scopeList;
    }

    public ArrayList<SeedContentModel> getContentItems() {
        return contentItems;
    }

    public void setContentItems(ArrayList<SeedContentModel> contentItems) {
        this.contentItems = contentItems;
    }

    public ContentIsSelectModel getWateringRestriction() {
        return wateringRestriction;
    }

    public void setWateringRestriction(ContentIsSelectModel wateringRestriction) {
        this.wateringRestriction = wateringRestriction;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResultLimit() {
        return resultLimit;
    }

    public void setResultLimit(int resultLimit) {
        this.resultLimit = resultLimit;
    }


    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
