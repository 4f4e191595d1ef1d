/*
 * Extends WfpBaseInfoEntity with two extra values for new-flow results: whether the current
 * account may create, and a list of identities. Both are only stored and returned; inherited
 * fields behave as the parent defines.
 */
package com.zalmevel.workflow.common.dto.listapi;

import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.io.Serializable;
import java.util.List;

public class NewFlowBaseInfoDTO extends WfpBaseInfoEntity implements Serializable {

    /**
     * Boxed, so null means not yet decided, apart from false.
     */
    private Boolean curAccountCreateAble;

    private List<NewFlowDataEntity.IdentityList> identityList;

    public Boolean getCurAccountCreateAble() {
        return curAccountCreateAble;
    }

    public void setCurAccountCreateAble(Boolean curAccountCreateAble) {
        this.curAccountCreateAble = curAccountCreateAble;
    }

    public List<NewFlowDataEntity.IdentityList> getIdentityList() {
        return identityList;
    }

    public void setIdentityList(List<NewFlowDataEntity.IdentityList> identityList) {
        this.identityList = identityList;
    }
}
