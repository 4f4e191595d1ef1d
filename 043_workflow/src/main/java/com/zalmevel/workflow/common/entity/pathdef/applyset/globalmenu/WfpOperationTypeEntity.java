/*
 * Maps one row of wfp_custom_operation_type, a custom opinion type with a name, class, lock flag,
 * code and sort order. The id, timestamps, tenant, creator and delete columns come from BaseEntity
 * through the inherited setters that initData calls. initData stamps those columns, and the caller
 * fills the type-specific fields afterwards.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 应用设置-自定义操作类型设置表
 */
@ElogTransform(tablename = "wfp_custom_operation_type", name = "应用设置-自定义操作类型设置表",labelId = 224447)
public class WfpOperationTypeEntity extends BaseEntity implements Serializable {

    @ElogTransform(name = "意见类型名称",labelId = 274988)
    private String operationTypeName;

    /**
     * Flagged ignore, unlike the name and code beside it.
     */
    @ElogTransform(name = "意见类型分类",labelId = 274989,ignore = true)
    private int operationTypeClass;

    /**
     * Lock flag. valuesKVPairs maps 0 and 1 to label ids, and a new instance starts at 0.
     */
    @ElogTransform(name = "是否封存",labelId = 70111,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isLock;

    @ElogTransform(name = "意见类型code值",labelId = 222732)
    private int typeCode;

    @ElogTransform(name = "排序id",labelId = 86655,ignore = true)
    private int orderId;

    @ElogTransform(name = "sdk模块",ignore = true)
    private int sdkModule;

    /**
     * Free-form extra parameters held in a map. It has no label id, is flagged ignore, and is null
     * until set.
     */
    @ElogTransform(name = "自定义参数",ignore = true)
    private Map<String,Object> otherParams;

    public String getOperationTypeName() {
        return operationTypeName;
    }

    public void setOperationTypeName(String operationTypeName) {
        this.operationTypeName = operationTypeName;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOperationTypeClass() {
        return operationTypeClass;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public void setOperationTypeClass(int operationTypeClass) {
        this.operationTypeClass = operationTypeClass;
    }

    /**
     * Builds a new entity for the given user: a fresh id from IdGenerator, create and update times
     * from DateTimeUtil, the user's tenant key and user id, and deleteType 0. A null weaUser
     * throws NullPointerException at getTenantKey, after an id has already been generated. Name,
     * class, lock flag, typeCode, orderId, sdkModule and otherParams are left at 0 or null for the
     * caller to set.
     */
    public static WfpOperationTypeEntity initData(WeaUser weaUser){
        WfpOperationTypeEntity wfpOperationTypeEntity = new WfpOperationTypeEntity();
        wfpOperationTypeEntity.setId(IdGenerator.generate());
        wfpOperationTypeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpOperationTypeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpOperationTypeEntity.setTenantKey(weaUser.getTenantKey());
        wfpOperationTypeEntity.setCreator(weaUser.getUserId());
        wfpOperationTypeEntity.setDeleteType(0);
        return wfpOperationTypeEntity;
    }
}
