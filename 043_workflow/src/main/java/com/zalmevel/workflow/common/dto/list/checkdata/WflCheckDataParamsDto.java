/*
 * Bundles the inputs for checking one workflow request's data: the request id, its base info
 * entity, a tenant key, a list of user ids and three boolean switches. The two argument
 * constructors derive the tenant key from the base info entity, while the no-argument constructor
 * leaves everything to the setters. All switches default to false, so a caller must turn each
 * check on explicitly.
 */
package com.zalmevel.workflow.common.dto.list.checkdata;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 校验数据相关参数
 */
public class WflCheckDataParamsDto implements Serializable {
    private long requestId;

    private String tenantKey;

    /**
     * Stays null until set, since no constructor fills it.
     */
    private List<Long> userMasterIds;

    private RequestBaseInfoEntity baseInfoEntity;

    private boolean needCheck;

    /**
     * 校验数据时是否需要校验一些不涉及已办待办数据的项目,比如baseInfo
     * 如果只借用校验工作流数据的话就无需全面校验
     */
    private boolean needBaseInfoCheck;

    /**
     * 校验数据时是否只记录异常数据
     */
    private boolean checkDataOnlyRecordBadData;

    /**
     * The request id is stored as given and is not compared with any id inside the base info
     * entity.
     */
    public WflCheckDataParamsDto(long requestId, RequestBaseInfoEntity baseInfoEntity) {
        this.requestId = requestId;
        this.baseInfoEntity = baseInfoEntity;
        // Copies the tenant key only when the entity exists and its key is non-empty; a null
        // entity, or a null or empty key, leaves tenantKey null.
        if(baseInfoEntity!= null && StringUtils.isNotEmpty(baseInfoEntity.getTenantKey())){
            this.tenantKey = baseInfoEntity.getTenantKey();
        }
    }

    public WflCheckDataParamsDto(long requestId, RequestBaseInfoEntity baseInfoEntity, boolean needBaseInfoCheck) {
        this.requestId = requestId;
        this.baseInfoEntity = baseInfoEntity;
        if(baseInfoEntity!= null && StringUtils.isNotEmpty(baseInfoEntity.getTenantKey())){
            this.tenantKey = baseInfoEntity.getTenantKey();
        }
        // Only this constructor sets the base info check switch; the other two leave it false.
        this.needBaseInfoCheck = needBaseInfoCheck;
    }


    public WflCheckDataParamsDto() {
    }


    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public RequestBaseInfoEntity getBaseInfoEntity() {
        return baseInfoEntity;
    }

    /**
     * Replacing the entity here does not recompute tenantKey, so call setTenantKey as well when
     * the tenant differs.
     */
    public void setBaseInfoEntity(RequestBaseInfoEntity baseInfoEntity) {
        this.baseInfoEntity = baseInfoEntity;
    }

    public List<Long> getUserMasterIds() {
        return userMasterIds;
    }

    public void setUserMasterIds(List<Long> userMasterIds) {
        this.userMasterIds = userMasterIds;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public boolean isNeedBaseInfoCheck() {
        return needBaseInfoCheck;
    }

    public void setNeedBaseInfoCheck(boolean needBaseInfoCheck) {
        this.needBaseInfoCheck = needBaseInfoCheck;
    }

    public boolean isCheckDataOnlyRecordBadData() {
        return checkDataOnlyRecordBadData;
    }

    public void setCheckDataOnlyRecordBadData(boolean checkDataOnlyRecordBadData) {
        this.checkDataOnlyRecordBadData = checkDataOnlyRecordBadData;
    }
}
