/*
 * Bundles the inputs of one share operation: a list of target entities, a list of source entities
 * and a free-form map of extra parameters keyed by name. The @ApiModel annotation only describes
 * the type for Swagger documentation. Both constructors and the setters keep the references they
 * are given, without copying or checking them.
 */
package com.zalmevel.workflow.common.entity.right;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ApiModel(description = "流程共享参数包装实体")
public class RequestShareParamVoEntity implements Serializable {

    private static final long serialVersionUID = 5467938097684935050L;

    private List<RequestShareTargetEntity> shareTargetList;
    private List<RequestShareSourceEntity> shareSourceList;
    private Map<String, Object> otherParams;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public RequestShareParamVoEntity() {
    }

    /**
     * Stores the three arguments as passed, so later changes made to those lists or that map show
     * through the getters.
     */
    public RequestShareParamVoEntity(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, Map<String, Object> otherParams) {
        this.shareTargetList = shareTargetList;
        this.shareSourceList = shareSourceList;
        this.otherParams = otherParams;
    }

    public List<RequestShareTargetEntity> getShareTargetList() {
        return shareTargetList;
    }

    public void setShareTargetList(List<RequestShareTargetEntity> shareTargetList) {
        this.shareTargetList = shareTargetList;
    }

    public List<RequestShareSourceEntity> getShareSourceList() {
        return shareSourceList;
    }

    public void setShareSourceList(List<RequestShareSourceEntity> shareSourceList) {
        this.shareSourceList = shareSourceList;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
