/*
 * Carries a list of AddActionEntity records to sync, together with the user id doing the sync.
 */
package com.zalmevel.workflow.common.dto.addaction;

import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;

import java.io.Serializable;
import java.util.List;

public class SyncAddActionParamsDto implements Serializable {

    private List<AddActionEntity> addActionEntityList;

    /**
     * Primitive long, so an unset userId reads as 0, while the list stays null until set.
     */
    private long userId;

    public List<AddActionEntity> getAddActionEntityList() {
        return addActionEntityList;
    }

    public void setAddActionEntityList(List<AddActionEntity> addActionEntityList) {
        this.addActionEntityList = addActionEntityList;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
