/*
 * Mutable bean describing a sub-request to generate for a main request, keyed by module type and
 * triggering node, extending BaseEntity. Identifiers are held as strings, flags as primitive
 * booleans that start false, and the source and delete codes as ints that start at 0. Nothing is
 * validated or derived: callers set fields and read them back.
 */
package com.zalmevel.workflow.common.entity.subrequest;

import com.zalmevel.workflow.common.entity.BaseEntity;

/**
 * <p>
 * 流程根据模块类型生成子流程请求实体
 * </p>
 *
 */

public class SubRequestInfoEntity extends BaseEntity {
    /**
     * The field is subRequestId, but its accessors are getSubrequestId and setSubrequestId, so
     * bean and JSON mapping use the property name subrequestId.
     */
    private String subRequestId;
    private String mainRequestId;
    private String subSetDetailId;
    private String triNodeId;
    private String moduleType;
    /**
     * Primitive booleans start false; their setters drop the "is" prefix, so the bean properties
     * are remind, autoFlow and dataSum.
     */
    private boolean isRemind;
    private boolean isAutoFlow;
    private boolean isDataSum;
    private String detailDataIds;
    /**
     * Primitive, so it reads 0 until set and can never be null.
     */
    private int dataSrc;
    private int deleteType;

    public String getSubrequestId() {
        return subRequestId;
    }

    public void setSubrequestId(String subRequestId) {
        this.subRequestId = subRequestId;
    }

    public String getMainRequestId() {
        return mainRequestId;
    }

    public void setMainRequestId(String mainRequestId) {
        this.mainRequestId = mainRequestId;
    }

    public String getSubSetDetailId() {
        return subSetDetailId;
    }

    public void setSubSetDetailId(String subSetDetailId) {
        this.subSetDetailId = subSetDetailId;
    }

    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }

    /**
     * Overrides BaseEntity's accessor so that it reads this class's own deleteType field.
     */
    @Override
    public int getDeleteType() {
        return deleteType;
    }

    /**
     * Writes only this class's field, the one that getDeleteType above reads.
     */
    @Override
    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getDetailDataIds() {
        return detailDataIds;
    }

    public void setDetailDataIds(String detailDataIds) {
        this.detailDataIds = detailDataIds;
    }

    public String getTriNodeId() {
        return triNodeId;
    }

    public void setTriNodeId(String triNodeId) {
        this.triNodeId = triNodeId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    public boolean isAutoFlow() {
        return isAutoFlow;
    }

    public void setAutoFlow(boolean autoFlow) {
        isAutoFlow = autoFlow;
    }

    public boolean isDataSum() {
        return isDataSum;
    }

    public void setDataSum(boolean dataSum) {
        isDataSum = dataSum;
    }
}
