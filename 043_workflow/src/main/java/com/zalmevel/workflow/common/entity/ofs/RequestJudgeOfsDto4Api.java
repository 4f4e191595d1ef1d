/*
 * Extends RequestJudgeOfsDto with three API parameter entities: list parameters, count parameters
 * and list conditions. One object then carries both the inherited judgement fields and the API
 * inputs, each of which stays null until its setter is called.
 */
package com.zalmevel.workflow.common.entity.ofs;

import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;

import java.io.Serializable;

public class RequestJudgeOfsDto4Api extends RequestJudgeOfsDto implements Serializable {
    /**
     * Versions this subclass separately from RequestJudgeOfsDto, because Java serialization checks
     * the UID of each class in the hierarchy on its own.
     */
    private static final long serialVersionUID = 2731939245943676829L;

    private RequestListParamApiEntity apiEntity;

    private RequestCountParamApiEntity countApiEntity;

    private RequestListConditionApiEntity conditionApiEntity;

    public RequestListParamApiEntity getApiEntity() {
        return apiEntity;
    }

    public void setApiEntity(RequestListParamApiEntity apiEntity) {
        this.apiEntity = apiEntity;
    }

    public RequestListConditionApiEntity getConditionApiEntity() {
        return conditionApiEntity;
    }

    public void setConditionApiEntity(RequestListConditionApiEntity conditionApiEntity) {
        this.conditionApiEntity = conditionApiEntity;
    }

    public RequestCountParamApiEntity getCountApiEntity() {
        return countApiEntity;
    }

    public void setCountApiEntity(RequestCountParamApiEntity countApiEntity) {
        this.countApiEntity = countApiEntity;
    }
}
