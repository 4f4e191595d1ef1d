/*
 * Wraps a single request list parameter entity in one holder; unlike most DTOs in this document it
 * does not implement Serializable.
 */
package com.zalmevel.workflow.common.dto.list.es;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

public class WflCheckEsQuickAllSearchParamsDto {

    private RequestListParamVoEntity listParamVoEntity;


    public RequestListParamVoEntity getListParamVoEntity() {
        return listParamVoEntity;
    }

    public void setListParamVoEntity(RequestListParamVoEntity listParamVoEntity) {
        this.listParamVoEntity = listParamVoEntity;
    }
}
