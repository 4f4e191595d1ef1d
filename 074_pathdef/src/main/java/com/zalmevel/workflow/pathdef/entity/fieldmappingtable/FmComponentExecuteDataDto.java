/*
 * Working state passed through the execution of field-mapping rules between a source and a target
 * workflow. It holds the mapping entities, per-field component info for each side keyed by field
 * component id, the selected combo values, equality rules for main and detail fields, detail row
 * ids, and source data for sub-requests triggered from a detail table. The only constructor
 * creates the two field-info maps and the trigger source-data map, and the two combo maps are
 * initialized at declaration. Those five are therefore non-null until a setter replaces them,
 * while fieldMappingEntities, detailRowIdMap and user start null.
 */
package com.zalmevel.workflow.pathdef.entity.fieldmappingtable;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FmComponentExecuteDataDto implements Serializable {

    private List<FieldMappingEntity> fieldMappingEntities;

    /**
     * 目标字段信息 key:字段组件Id
     */
    private Map<Long, FmComponentFieldDto> targetFieldInfoMap;

    /**
     * 来源字段信息 key:字段组件Id
     */
    private Map<Long, FmComponentFieldDto> srcFieldInfoMap;

    /**
     * 被选择的浏览按钮
     */
    Map<Long, List<Long>> targetComboSelectMap = new HashMap<>();
    /**
     * Package-private, like targetComboSelectMap above, so code in the same package can reach both
     * maps without the getters. Both map a Long to a list of Long values.
     */
    Map<Long, List<Long>> srcComboSelectMap = new HashMap<>();


    /**
     * Nothing here rejects values outside 0 to 2. An unset field stays 0, which under the coding
     * noted beside it is the equals rule.
     */
    private int detailEqualsRule; // 明细字段关联规则  0 等于 1 小于  2 大于
    /**
     * Same coding as detailEqualsRule but for main-table fields, and likewise 0 when never set.
     */
    private int mainEqualsRule; // 字段关联规则  0 等于 1 小于  2 大于

    /**
     * 来源表单的明细表数据id
     */
    private Map<Long, List<Long>> detailRowIdMap;
    /**
     * 是否为weaform流程
     */
    private boolean isWeaForm = true;
    private WeaUser user;

    /**
     * 触发子流程的明细表id
     */
    private long triggerSubReqByDetailTableId;

    /**
     * 通过明细字段触发子流程，对应明细字段的来源数据
     */
    private Map<Long, List<FmComponentFieldValueDto>> triggerSubReqByDetailTableSourceData;

    /**
     * 目标流程id
     */
    private long targetWorkflowId;
    /**
     * 来源流程id
     */
    private long srcWorkflowId;

    /**
     * Only these three maps are created here. detailRowIdMap and fieldMappingEntities are left
     * null, so readers must check them before iterating.
     */
    public FmComponentExecuteDataDto() {
        this.targetFieldInfoMap = new HashMap<>();
        this.srcFieldInfoMap = new HashMap<>();
        this.triggerSubReqByDetailTableSourceData = new HashMap<>();
    }

    public List<FieldMappingEntity> getFieldMappingEntities() {
        return fieldMappingEntities;
    }

    public void setFieldMappingEntities(List<FieldMappingEntity> fieldMappingEntities) {
        this.fieldMappingEntities = fieldMappingEntities;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public Map<Long, FmComponentFieldDto> getTargetFieldInfoMap() {
        return targetFieldInfoMap;
    }

    public void setTargetFieldInfoMap(Map<Long, FmComponentFieldDto> targetFieldInfoMap) {
        this.targetFieldInfoMap = targetFieldInfoMap;
    }

    public Map<Long, FmComponentFieldDto> getSrcFieldInfoMap() {
        return srcFieldInfoMap;
    }

    public void setSrcFieldInfoMap(Map<Long, FmComponentFieldDto> srcFieldInfoMap) {
        this.srcFieldInfoMap = srcFieldInfoMap;
    }

    public Map<Long, List<Long>> getTargetComboSelectMap() {
        return targetComboSelectMap;
    }

    public void setTargetComboSelectMap(Map<Long, List<Long>> targetComboSelectMap) {
        this.targetComboSelectMap = targetComboSelectMap;
    }

    public Map<Long, List<Long>> getSrcComboSelectMap() {
        return srcComboSelectMap;
    }

    public void setSrcComboSelectMap(Map<Long, List<Long>> srcComboSelectMap) {
        this.srcComboSelectMap = srcComboSelectMap;
    }

    public int getDetailEqualsRule() {
        return detailEqualsRule;
    }

    public void setDetailEqualsRule(int detailEqualsRule) {
        this.detailEqualsRule = detailEqualsRule;
    }

    public int getMainEqualsRule() {
        return mainEqualsRule;
    }

    public void setMainEqualsRule(int mainEqualsRule) {
        this.mainEqualsRule = mainEqualsRule;
    }

    public Map<Long, List<Long>> getDetailRowIdMap() {
        return detailRowIdMap;
    }

    public void setDetailRowIdMap(Map<Long, List<Long>> detailRowIdMap) {
        this.detailRowIdMap = detailRowIdMap;
    }

    /**
     * The getter isWeaForm and the setter setWeaForm give this boolean the bean property name
     * weaForm, not isWeaForm. It is true from its declaration, so only an explicit
     * setWeaForm(false) clears it.
     */
    public boolean isWeaForm() {
        return isWeaForm;
    }

    public void setWeaForm(boolean weaForm) {
        isWeaForm = weaForm;
    }

    /**
     * Primitive long, so it reads 0 when never set rather than null.
     */
    public long getTriggerSubReqByDetailTableId() {
        return triggerSubReqByDetailTableId;
    }

    public void setTriggerSubReqByDetailTableId(long triggerSubReqByDetailTableId) {
        this.triggerSubReqByDetailTableId = triggerSubReqByDetailTableId;
    }

    /**
     * Returns the live map, which the constructor created empty. Entries put into the returned map
     * land in this object until setTriggerSubReqByDetailTableSourceData swaps in another instance.
     */
    public Map<Long, List<FmComponentFieldValueDto>> getTriggerSubReqByDetailTableSourceData() {
        return triggerSubReqByDetailTableSourceData;
    }

    public void setTriggerSubReqByDetailTableSourceData(Map<Long, List<FmComponentFieldValueDto>> triggerSubReqByDetailTableSourceData) {
        this.triggerSubReqByDetailTableSourceData = triggerSubReqByDetailTableSourceData;
    }

    /**
     * Primitive long, whereas the request objects use boxed Long ids. Passing a null Long into
     * setTargetWorkflowId therefore throws NullPointerException on auto-unboxing.
     */
    public long getTargetWorkflowId() {
        return targetWorkflowId;
    }

    public void setTargetWorkflowId(long targetWorkflowId) {
        this.targetWorkflowId = targetWorkflowId;
    }

    /**
     * Same primitive typing as targetWorkflowId: it reads 0 when unset, and a null Long argument
     * to the setter fails on unboxing.
     */
    public long getSrcWorkflowId() {
        return srcWorkflowId;
    }

    public void setSrcWorkflowId(long srcWorkflowId) {
        this.srcWorkflowId = srcWorkflowId;
    }
}
