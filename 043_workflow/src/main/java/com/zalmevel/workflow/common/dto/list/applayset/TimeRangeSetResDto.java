/*
 * Carries a list of ListTimeRangeSetSingleEntity items as a serializable response. The list can be
 * passed to the constructor or set later, and the getter returns the same reference that was
 * stored, with no copy and no null check.
 */
package com.zalmevel.workflow.common.dto.list.applayset;

import com.zalmevel.workflow.common.entity.list.applayset.ListTimeRangeSetSingleEntity;

import java.io.Serializable;
import java.util.List;

public class TimeRangeSetResDto implements Serializable {

    private static final long serialVersionUID = -4367425135299841173L;

    List<ListTimeRangeSetSingleEntity> listTimeRangeSet;

    public TimeRangeSetResDto() {
    }

    public TimeRangeSetResDto(List<ListTimeRangeSetSingleEntity> listTimeRangeSet) {
        this.listTimeRangeSet = listTimeRangeSet;
    }

    public List<ListTimeRangeSetSingleEntity> getListTimeRangeSet() {
        return listTimeRangeSet;
    }

    public void setListTimeRangeSet(List<ListTimeRangeSetSingleEntity> listTimeRangeSet) {
        this.listTimeRangeSet = listTimeRangeSet;
    }
}
