/*
 * Gathers the inputs one field mapping execution needs into a single mutable serializable bean:
 * the mapping, source, target and workflow ids, trigger node data and custom values, switches for
 * monitor, relate and pre-node-add steps, switches for updating data, the list title and returning
 * data, equality rules for main and detail rows, selected detail rows, module types, the user and
 * free-form extend params. The setters only store what they are given, with no validation or
 * combination of values, and collections are shared by reference with callers. Several fields
 * start with non-zero defaults, so a freshly built bean is not all zeros.
 */
package com.zalmevel.workflow.common.dto.fieldmapping;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of an instance also serializes the user, the entity lists and the map
 * contents, so each object actually stored in them must be Serializable at runtime or writing
 * fails with NotSerializableException.
 */
public class WfExecuteFieldMappingDto implements Serializable {

    /**
     * The primitive ids in this class read 0 when unset, so 0 cannot be told apart from a
     * never-set value; FieldMappingExecuteDto uses boxed Long ids that stay null instead.
     */
    private long fieldMappingId;

    private long groupFormId;

    /**
     * triggerRequest\triggerFlowRequest\sourceRequest\fieldMapping
     */
    private String source;

    // 源请求id
    private long srcRequestId;

    // 关联、触发操作的目标请求id
    private long targetRequestId;

    // 触发节点数据
    List<WfFieldValueEntity> triSourceData;

    // 触发节点自定义值
    @Deprecated
    Map<Long, String> customValue;

    // 新版触发节点自定义值
    Map<String, String> newCustomValue;

    // 触发节点系统字段
    List<WfFieldValueEntity> triSourceSysData;

    // 是否执行 流程交互
    private boolean execMonitor;

    // 是否执行 关联
    private boolean execRelate;

    // 是否执行 前置节点添加 逻辑
    private boolean execPreNodeAdd;

    // 1-合并一行；2-每行都生成一行
    private int detailEqualsRule;

    // 1-合并一行；2-每行都生成一行
    private int mainEqualsRule = 1;

    // 明细勾选到的的行 id
    private Map<Long, List<Long>> detailRowIdMap;

    // 操作类型
    private com.zalmevel.common.form.data.log.OperationType operationType;

    // 操作节点
    private long nodeId;

    // 字段映射配置json
    private String configJson;

    // 目标流程id 在重新执行时,根据源请求id，获取目标流程id
    private long targetWorkflowId;

    /**
     * Package-private, like triSourceData, customValue, newCustomValue and triSourceSysData, so
     * classes in this package can reach these fields without the accessors; all other fields here
     * are private.
     */
    WeaUser user;

    /**
     * 源模块
     */
    private ModuleType srcModuleType;

    /**
     * 目标模块
     */
    private ModuleType targetModuleType;

    /**
     * 通过表单生成子流程功能会设置当前属性值, 在做重复数据判断时, 指定明细表来做重复数据判断
     * 和detailRowIdMap的当前属性配合使用,detailRowIdMap中对于当前属性的值以及目标流程都相同的明细行才会做重复数据校验
     */
    private long triggerSubReqByDetailTableId;

    /**
     * 通过表单生成子流程功能会设置当前属性值
     * 子表值作为字段映射数据源,只有当前子表生成的子流程创建成功之后,字段映射才能同步数据到包含当前子表的子流程中
     * 当前属性中的明细值就是当前子流程中包含的明细, 用来做重复数据过滤
     */
    private List<WfFieldValueEntity> triggerSubReqByDetailTableSourceData;

    /**
     * 字段映射配置中 是否配置了需要映射的附件字段, 只有配置了附件字段的添加和编辑才会进入字段映射
     * 但是 附件字段也允许触发其他字段映射,所以在执行 更新其他目标表单数据前，需要先复制附件数据, 并将当前属性值指定为触发节点的附件字段id
     */
    private List<Long> needCopyAttachField;

    // 是否需要更新目标流程的数据
    private boolean needUpdateData = true;

    // 是否需要更新列表标题
    private boolean needUpdateListTitle;

    // 执行过程中 是否需要返回最新数据
    private boolean needReturnData;

    /**
     * 扩展参数
     * 1. 应用保存是否触发流程保存 fieldMappingAppCreate -> 是否可创建流程 value boolean
     * 2. 流程成功发起后，是否级联保存应用关联表单数据 fieldMappingCreateFlowAppData -> 流程发起后，是否级联保存应用关联表单数据 value boolean
     * 3. 应用保存时,数据是否保存 fieldMappingAppData -> 重新执行记录时,数据是否保存 value boolean
     * 4. 应用保存时,保存返回值是否包含 targetBillid fieldMappingTargetBillid -> 应用保存,返回值是否包含targetBillid value boolean
     * 5. 流程需要 是否级联创建应用 fieldMappingFlowAppCreate -> 流程需要 是否级联创建应用 value boolean
     * 6. 级联保存应用关联表单，附件不复制 fieldMappingWeAppAttachment -> 级联保存应用关联表单，附件不复制 value boolean
     */
    private Map<String,Object> extendParams;

    public long getFieldMappingId() {
        return fieldMappingId;
    }

    public void setFieldMappingId(long fieldMappingId) {
        this.fieldMappingId = fieldMappingId;
    }

    /**
     * Holds one source request id, whereas FieldMappingExecuteDto carries a list, so one instance
     * of this class describes a single source request.
     */
    public long getSrcRequestId() {
        return srcRequestId;
    }

    public void setSrcRequestId(long srcRequestId) {
        this.srcRequestId = srcRequestId;
    }

    public long getTargetRequestId() {
        return targetRequestId;
    }

    public void setTargetRequestId(long targetRequestId) {
        this.targetRequestId = targetRequestId;
    }

    public List<WfFieldValueEntity> getTriSourceData() {
        return triSourceData;
    }

    public void setTriSourceData(List<WfFieldValueEntity> triSourceData) {
        this.triSourceData = triSourceData;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public List<WfFieldValueEntity> getTriSourceSysData() {
        return triSourceSysData;
    }

    public void setTriSourceSysData(List<WfFieldValueEntity> triSourceSysData) {
        this.triSourceSysData = triSourceSysData;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns the deprecated Long-keyed map; newCustomValue holds a separate String-keyed map, and
     * the two are stored independently, so setting one leaves the other unchanged.
     */
    public Map<Long, String> getCustomValue() {
        return customValue;
    }

    public void setCustomValue(Map<Long, String> customValue) {
        this.customValue = customValue;
    }

    public boolean isExecMonitor() {
        return execMonitor;
    }

    public void setExecMonitor(boolean execMonitor) {
        this.execMonitor = execMonitor;
    }

    public boolean isExecRelate() {
        return execRelate;
    }

    public void setExecRelate(boolean execRelate) {
        this.execRelate = execRelate;
    }

    /**
     * Defaults to 0 because the field has no initializer, which is neither 1 nor 2; mainEqualsRule
     * instead starts at 1 through its initializer.
     */
    public int getDetailEqualsRule() {
        return detailEqualsRule;
    }

    public void setDetailEqualsRule(int detailEqualsRule) {
        this.detailEqualsRule = detailEqualsRule;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * The return type is written fully qualified, so the OperationType used here is always the one
     * from the form data log package.
     */
    public com.zalmevel.common.form.data.log.OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(com.zalmevel.common.form.data.log.OperationType operationType) {
        this.operationType = operationType;
    }

    public long getGroupFormId() {
        return groupFormId;
    }

    public void setGroupFormId(long groupFormId) {
        this.groupFormId = groupFormId;
    }

    /**
     * Maps a Long key to a list of row ids; a key with no entry gives null from get rather than an
     * empty list, and the whole map is null until set.
     */
    public Map<Long, List<Long>> getDetailRowIdMap() {
        return detailRowIdMap;
    }

    public void setDetailRowIdMap(Map<Long, List<Long>> detailRowIdMap) {
        this.detailRowIdMap = detailRowIdMap;
    }

    public int getMainEqualsRule() {
        return mainEqualsRule;
    }

    public void setMainEqualsRule(int mainEqualsRule) {
        this.mainEqualsRule = mainEqualsRule;
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    public long getTargetWorkflowId() {
        return targetWorkflowId;
    }

    public void setTargetWorkflowId(long targetWorkflowId) {
        this.targetWorkflowId = targetWorkflowId;
    }

    public ModuleType getSrcModuleType() {
        return srcModuleType;
    }

    public void setSrcModuleType(ModuleType srcModuleType) {
        this.srcModuleType = srcModuleType;
    }

    public ModuleType getTargetModuleType() {
        return targetModuleType;
    }

    public void setTargetModuleType(ModuleType targetModuleType) {
        this.targetModuleType = targetModuleType;
    }

    public boolean isExecPreNodeAdd() {
        return execPreNodeAdd;
    }

    public void setExecPreNodeAdd(boolean execPreNodeAdd) {
        this.execPreNodeAdd = execPreNodeAdd;
    }

    /**
     * A primitive long, so it reads 0 until set and has no null state.
     */
    public long getTriggerSubReqByDetailTableId() {
        return triggerSubReqByDetailTableId;
    }

    public void setTriggerSubReqByDetailTableId(long triggerSubReqByDetailTableId) {
        this.triggerSubReqByDetailTableId = triggerSubReqByDetailTableId;
    }

    public List<WfFieldValueEntity> getTriggerSubReqByDetailTableSourceData() {
        return triggerSubReqByDetailTableSourceData;
    }

    public void setTriggerSubReqByDetailTableSourceData(List<WfFieldValueEntity> triggerSubReqByDetailTableSourceData) {
        this.triggerSubReqByDetailTableSourceData = triggerSubReqByDetailTableSourceData;
    }

    public Map<String, String> getNewCustomValue() {
        return newCustomValue;
    }

    public void setNewCustomValue(Map<String, String> newCustomValue) {
        this.newCustomValue = newCustomValue;
    }

    /**
     * Null until set; an empty list and a null list are stored as given and not merged into one
     * state.
     */
    public List<Long> getNeedCopyAttachField() {
        return needCopyAttachField;
    }

    public void setNeedCopyAttachField(List<Long> needCopyAttachField) {
        this.needCopyAttachField = needCopyAttachField;
    }

    /**
     * Starts true through its initializer, so a bean built without calling
     * setNeedUpdateData(false) requests the update; needUpdateListTitle and needReturnData start
     * false.
     */
    public boolean isNeedUpdateData() {
        return needUpdateData;
    }

    public void setNeedUpdateData(boolean needUpdateData) {
        this.needUpdateData = needUpdateData;
    }

    /**
     * Values are typed Object, so a reader must cast each one; a value of another type fails the
     * cast, and an absent key yields null.
     */
    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, Object> extendParams) {
        this.extendParams = extendParams;
    }

    public boolean isNeedReturnData() {
        return needReturnData;
    }

    public void setNeedReturnData(boolean needReturnData) {
        this.needReturnData = needReturnData;
    }

    /**
     * Unlike needUpdateData, this flag starts false, so a caller must set it explicitly to get the
     * list title updated.
     */
    public boolean isNeedUpdateListTitle() {
        return needUpdateListTitle;
    }

    public void setNeedUpdateListTitle(boolean needUpdateListTitle) {
        this.needUpdateListTitle = needUpdateListTitle;
    }
}
