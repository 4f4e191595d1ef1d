/*
 * Carries one mark definition from the wfp_markdef table. It holds the numbering field
 * (contextId), when generation fires (triggerType with triggerObjIds), a set of int options,
 * sequence settings, references to a public rule, and the list of MarkFieldEntity parts that
 * belong to the definition. It is a mutable bean with no rules of its own. Apart from
 * getTriggerObjIds, which turns null or empty into "", each getter returns the field as stored and
 * each setter overwrites it. The ElogTransform annotations attach a display name and label id to
 * fields, and for coded values they add a map from stored value to label id.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.util.StringUtils;

@ElogTransform(
    tablename = "wfp_markdef",
    name = "编号定义表",
    labelId = 70386
)
public class MarkDefEntity implements Serializable
{
    /**
     * Serialized by Jackson as a JSON string, so the 64-bit key is not rounded by clients that
     * read numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
    private long id;

    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private long workflowId;

    @ElogTransform(name = "表单id", labelId = 101955, ignore = true)
    private long formId;

    @ElogTransform(name = "编号字段", labelId = 101)
    private long contextId;

    /**
     * The annotation's value map has the keys LINK, LEAVE_NODE and ARRIVE_NODE. The field can be
     * null, since nothing in this class gives it a default.
     */
    @ElogTransform(name = "触发方式", labelId = 70395, valuesKVPairs = "{\"LINK\":\"70445\",\"LEAVE_NODE\":\"70447\",\"ARRIVE_NODE\":\"70448\"}")
    private MarkTriggerType triggerType;

    /**
     * Kept as one String of node ids rather than as a list, and this class neither splits nor
     * checks it. The getter hides a stored null by returning "".
     */
    @ElogTransform(name = "触发节点id集合", labelId = 70397)
    private String triggerObjIds;

    /**
     * This flag and the other int options annotated with a map keyed "0" and "1" are two-state
     * values as far as the annotation goes. The int type itself does not stop other values from
     * being stored.
     */
    @ElogTransform(name = "启用流程编号", labelId = 58836, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int use;

    @ElogTransform(name = "提交节点重新提交后生成新的流程编号", labelId = 58838, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int regenerate;

    @ElogTransform(name = "主编号", labelId = 106, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int mainCode;

    @ElogTransform(name = "流水号随字段内容变更而变更", labelId = 70426, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int contentChange;

    @ElogTransform(name = "设置编号组成", labelId = 70401, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}", ignore = true)
    private int isAlreadySetting;

    @ElogTransform(name = "禁止手工编辑", labelId = 105, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int disableInput;

    @ElogTransform(name = "编号定义排序", labelId = 70405)
    private int order;

    @ElogTransform(name = "审批流单独流水", labelId = 70408, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int workflowSeqAlone;

    @ElogTransform(name = "编号设置方式(统一/单独)", labelId = 96998, ignore = true)
    private int startSequenceIdType;

    /**
     * The getter hands back the same list object the setter received, with no copy taken. Changes
     * a caller makes to that list are therefore seen through this entity, and a never-set list
     * reads as null.
     */
    private List<MarkFieldEntity> markFieldEntityList;

    @ElogTransform(name = "起始编号", labelId = 57807, ignore = true)
    private long startSequenceId;

    @ElogTransform(name = "新增数据", labelId = 70409, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}", ignore = true)
    private int newData;

    @ElogTransform(name = "规则名称", labelId = 58942)
    private String publicName;

    @ElogTransform(name = "封存", labelId = 86394, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int statue;

    /**
     * Its value map has the same keys, 0 and 1, as the flags but points them at two other labels.
     * So here the number selects between two labelled rule choices rather than off and on.
     */
    @ElogTransform(name = "编号规则", labelId = 70409, valuesKVPairs = "{\"0\":\"223231\",\"1\":\"222272\"}")
    private int ruleType;

    /**
     * Holds the id of the referenced public numbering rule, per its annotation. When unset, the
     * primitive reads 0.
     */
    @ElogTransform(name = "引用公共编号的规则Id", labelId = 70409)
    private long realMarkDefId;

    @ElogTransform(name = "公共编号中包含的变量的数量", labelId = 70409, ignore = true)
    private int publicMarkFieldVariableCount;

    /**
     * Kept apart from contextId. Per its annotation, it equals contextId when sequences run per
     * workflow and is derived from contextId when they run per form. Nothing in this class
     * computes it.
     */
    @ElogTransform(name = "编号字段的上下文Id，流程单独流水=contextId(就是上下文ID)，表单单独流水=contextId转成上下文Id", ignore = true)
    private long fieldContextId;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private long creator;

    private int deleteType;

    private String tenantKey;

    /**
     * Starts at 0, the same as the int default, so a fresh entity reads 0 until
     * setIsInsertReserved is called. Unlike most columns above, it has no ElogTransform
     * annotation.
     */
    private int isInsertReserved = 0;


    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getWorkflowId()
    {
        return workflowId;
    }

    public void setWorkflowId(long workflowId)
    {
        this.workflowId = workflowId;
    }

    public long getFormId()
    {
        return formId;
    }

    public void setFormId(long formId)
    {
        this.formId = formId;
    }

    public long getContextId()
    {
        return contextId;
    }

    public void setContextId(long contextId)
    {
        this.contextId = contextId;
    }

    public MarkTriggerType getTriggerType()
    {
        return triggerType;
    }

    public void setTriggerType(MarkTriggerType triggerType)
    {
        this.triggerType = triggerType;
    }

    /**
     * Spring's StringUtils.isEmpty treats null and "" alike, so this never returns null. A stored
     * null reads as "" while the field keeps null.
     */
    public String getTriggerObjIds()
    {
        if (StringUtils.isEmpty(triggerObjIds))
        {
            return "";
        }
        return triggerObjIds;
    }

    public void setTriggerObjIds(String triggerObjIds)
    {
        this.triggerObjIds = triggerObjIds;
    }

    public int getUse()
    {
        return use;
    }

    public void setUse(int use)
    {
        this.use = use;
    }

    public int getRegenerate()
    {
        return regenerate;
    }

    public void setRegenerate(int regenerate)
    {
        this.regenerate = regenerate;
    }

    public int getMainCode()
    {
        return mainCode;
    }

    public void setMainCode(int mainCode)
    {
        this.mainCode = mainCode;
    }

    public int getIsAlreadySetting()
    {
        return isAlreadySetting;
    }

    public void setIsAlreadySetting(int isAlreadySetting)
    {
        this.isAlreadySetting = isAlreadySetting;
    }

    public int getDisableInput()
    {
        return disableInput;
    }

    public void setDisableInput(int disableInput)
    {
        this.disableInput = disableInput;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public int getWorkflowSeqAlone()
    {
        return workflowSeqAlone;
    }

    public void setWorkflowSeqAlone(int workflowSeqAlone)
    {
        this.workflowSeqAlone = workflowSeqAlone;
    }

    public int getStartSequenceIdType()
    {
        return startSequenceIdType;
    }

    public void setStartSequenceIdType(int startSequenceIdType)
    {
        this.startSequenceIdType = startSequenceIdType;
    }

    public List<MarkFieldEntity> getMarkFieldEntityList()
    {
        return markFieldEntityList;
    }

    public void setMarkFieldEntityList(List<MarkFieldEntity> markFieldEntityList)
    {
        this.markFieldEntityList = markFieldEntityList;
    }

    public long getStartSequenceId()
    {
        return startSequenceId;
    }

    public void setStartSequenceId(long startSequenceId)
    {
        this.startSequenceId = startSequenceId;
    }

    public int getNewData()
    {
        return newData;
    }

    public void setNewData(int newData)
    {
        this.newData = newData;
    }

    public LocalDateTime getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime)
    {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime)
    {
        this.updateTime = updateTime;
    }

    public long getCreator()
    {
        return creator;
    }

    public void setCreator(long creator)
    {
        this.creator = creator;
    }

    public int getDeleteType()
    {
        return deleteType;
    }

    public void setDeleteType(int deleteType)
    {
        this.deleteType = deleteType;
    }

    public String getTenantKey()
    {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey)
    {
        this.tenantKey = tenantKey;
    }

    public int getContentChange()
    {
        return contentChange;
    }

    public void setContentChange(int contentChange)
    {
        this.contentChange = contentChange;
    }

    public String getPublicName()
    {
        return publicName;
    }

    public void setPublicName(String publicName)
    {
        this.publicName = publicName;
    }

    public int getStatue()
    {
        return statue;
    }

    public void setStatue(int statue)
    {
        this.statue = statue;
    }

    public int getRuleType()
    {
        return ruleType;
    }

    public void setRuleType(int ruleType)
    {
        this.ruleType = ruleType;
    }

    public long getRealMarkDefId()
    {
        return realMarkDefId;
    }

    public void setRealMarkDefId(long realMarkDefId)
    {
        this.realMarkDefId = realMarkDefId;
    }

    public int getPublicMarkFieldVariableCount()
    {
        return publicMarkFieldVariableCount;
    }

    public void setPublicMarkFieldVariableCount(int publicMarkFieldVariableCount)
    {
        this.publicMarkFieldVariableCount = publicMarkFieldVariableCount;
    }

    public long getFieldContextId()
    {
        return fieldContextId;
    }

    public void setFieldContextId(long fieldContextId)
    {
        this.fieldContextId = fieldContextId;
    }

    public int getIsInsertReserved()
    {
        return isInsertReserved;
    }

    public void setIsInsertReserved(int isInsertReserved)
    {
        this.isInsertReserved = isInsertReserved;
    }

}
