/*
 * Bundles the input for one operation on default settings: a list of string keys named defSet, the
 * full setting entries, a page id and an optional flag. The two-argument constructor leaves the
 * page id and flag null.
 */
package com.zalmevel.workflow.common.entity.list.customset;

import java.io.Serializable;
import java.util.List;

public class MkDefSetParams implements Serializable {
    private static final long serialVersionUID = -1909620939357965393L;
    private List<String> defSet;
    private List<CustomSetSaveParamEntity> customSetParams;
    private String pageUid;

    /**
     * Boxed Boolean so an absent value stays null and differs from false; unboxing it without a
     * null check throws NullPointerException.
     */
    private Boolean needSaveSelfSet;
    public MkDefSetParams() {
    }

    public MkDefSetParams(List<String> defSet, List<CustomSetSaveParamEntity> customSetParams) {
        this.defSet = defSet;
        this.customSetParams = customSetParams;
    }

    public List<String> getDefSet() {
        return defSet;
    }

    public void setDefSet(List<String> defSet) {
        this.defSet = defSet;
    }

    public List<CustomSetSaveParamEntity> getCustomSetParams() {
        return customSetParams;
    }

    public void setCustomSetParams(List<CustomSetSaveParamEntity> customSetParams) {
        this.customSetParams = customSetParams;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    public Boolean getNeedSaveSelfSet() {
        return needSaveSelfSet;
    }

    public void setNeedSaveSelfSet(Boolean needSaveSelfSet) {
        this.needSaveSelfSet = needSaveSelfSet;
    }
}
