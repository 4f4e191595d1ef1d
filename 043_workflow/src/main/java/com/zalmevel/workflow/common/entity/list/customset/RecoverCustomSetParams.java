/*
 * Identifies a page and dimension for a recover request on custom settings, plus an optional list
 * of integer set codes; a plain holder whose two-argument constructor leaves that list null.
 */
package com.zalmevel.workflow.common.entity.list.customset;

import java.io.Serializable;
import java.util.List;

public class RecoverCustomSetParams implements Serializable {
    /**
     * Fixed version id keeps Java-serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 4825587770882673322L;
    private String pageUid;
    private String dimension;
    private List<Integer> needRecoverSets;

    public RecoverCustomSetParams() {
    }

    public RecoverCustomSetParams(String pageUid, String dimension) {
        this.pageUid = pageUid;
        this.dimension = dimension;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show through this
     * object.
     */
    public RecoverCustomSetParams(String pageUid, String dimension, List<Integer> needRecoverSets) {
        this.pageUid = pageUid;
        this.dimension = dimension;
        this.needRecoverSets = needRecoverSets;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public List<Integer> getNeedRecoverSets() {
        return needRecoverSets;
    }

    public void setNeedRecoverSets(List<Integer> needRecoverSets) {
        this.needRecoverSets = needRecoverSets;
    }
}
