/*
 * Wraps one ListTimeRangeSetEntity as a serializable result. TimeRangeSetResDto carries a list of
 * single entries, while this holds one entity, which stays null until it is set.
 */
package com.zalmevel.workflow.common.dto.list.applayset;

import com.zalmevel.workflow.common.entity.list.applayset.ListTimeRangeSetEntity;

import java.io.Serializable;

public class WflGetApplaySetResultsDto implements Serializable {

    private static final long serialVersionUID = 4678972649994485651L;

    private ListTimeRangeSetEntity listTimeRangeSet;

    public ListTimeRangeSetEntity getListTimeRangeSet() {
        return listTimeRangeSet;
    }

    public void setListTimeRangeSet(ListTimeRangeSetEntity listTimeRangeSet) {
        this.listTimeRangeSet = listTimeRangeSet;
    }
}
