/*
 * Groups the configured time-range entries with the list of default selectable items and a flag
 * about whether dimension setting still has to be done. It is a plain container.
 */
package com.zalmevel.workflow.common.entity.list.applayset;

import java.io.Serializable;
import java.util.List;

public class ListTimeRangeSetEntity implements Serializable {

    private static final long serialVersionUID = 5300140996427493190L;
    /**
     * No constructor initialises either list, so both are null until set and callers must check
     * before iterating.
     */
    private List<ListTimeRangeSetSingleEntity> listTimeRangeSets;
    private List<ListTimeRangeSelectItemEntity> defListTimeSetItem;

    /**
     * Defaults to false when never set.
     */
    private boolean unSetted;//是否要进行维度设置

    public List<ListTimeRangeSetSingleEntity> getListTimeRangeSets() {
        return listTimeRangeSets;
    }

    public void setListTimeRangeSets(List<ListTimeRangeSetSingleEntity> listTimeRangeSets) {
        this.listTimeRangeSets = listTimeRangeSets;
    }

    public List<ListTimeRangeSelectItemEntity> getDefListTimeSetItem() {
        return defListTimeSetItem;
    }

    public void setDefListTimeSetItem(List<ListTimeRangeSelectItemEntity> defListTimeSetItem) {
        this.defListTimeSetItem = defListTimeSetItem;
    }

    public boolean isUnSetted() {
        return unSetted;
    }

    public void setUnSetted(boolean unSetted) {
        this.unSetted = unSetted;
    }
}
