/*
 * Groups the mobile quick buttons configured for one dimension, identified by a key string and a
 * display name, together with its list of button entities.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import java.io.Serializable;
import java.util.List;

/**
 * Declares Serializable without a serialVersionUID, so the JVM computes one from the class shape,
 * and adding or removing fields can stop older serialized data from loading.
 */
public class RequestListMobileQuickBtnSetEntity implements Serializable {

    /***key***/
    private String dimensionStr;
    /***名称***/
    private String dimensionName;

    private List<RequestListButtonEntity> btnSets;

    public String getDimensionStr() {
        return dimensionStr;
    }

    public void setDimensionStr(String dimensionStr) {
        this.dimensionStr = dimensionStr;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public List<RequestListButtonEntity> getBtnSets() {
        return btnSets;
    }

    public void setBtnSets(List<RequestListButtonEntity> btnSets) {
        this.btnSets = btnSets;
    }
}
