/*
 * Wraps a list of setting entries so a save request can carry many settings at once; the
 * no-argument constructor leaves the list null, and the list passed in is kept by reference, not
 * copied.
 */
package com.zalmevel.workflow.common.entity.list.customset;

import java.io.Serializable;
import java.util.List;

public class SaveCustomSetParamsEntity implements Serializable {
    private static final long serialVersionUID = 2369760707091453306L;
    private List<CustomSetSaveParamEntity> customSetParams;

    public SaveCustomSetParamsEntity() {
    }

    public SaveCustomSetParamsEntity(List<CustomSetSaveParamEntity> customSetParams) {
        this.customSetParams = customSetParams;
    }

    public List<CustomSetSaveParamEntity> getCustomSetParams() {
        return customSetParams;
    }

    public void setCustomSetParams(List<CustomSetSaveParamEntity> customSetParams) {
        this.customSetParams = customSetParams;
    }
}
