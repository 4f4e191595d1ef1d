/*
 * Holds a mobile batch button configuration in two forms, a list of button entries and a string,
 * with only the implicit no-argument constructor.
 */
package com.zalmevel.workflow.common.entity.list.customset;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListMobileQuickBtnSetEntity;

import java.io.Serializable;
import java.util.List;

public class MobileBatchBtnSetEntity implements Serializable {
    private List<RequestListMobileQuickBtnSetEntity> btnSet;
    /**
     * Independent of btnSet: setting either field does not update the other.
     */
    private String btnSetStr;

    public List<RequestListMobileQuickBtnSetEntity> getBtnSet() {
        return btnSet;
    }

    public void setBtnSet(List<RequestListMobileQuickBtnSetEntity> btnSet) {
        this.btnSet = btnSet;
    }

    public String getBtnSetStr() {
        return btnSetStr;
    }

    public void setBtnSetStr(String btnSetStr) {
        this.btnSetStr = btnSetStr;
    }
}
