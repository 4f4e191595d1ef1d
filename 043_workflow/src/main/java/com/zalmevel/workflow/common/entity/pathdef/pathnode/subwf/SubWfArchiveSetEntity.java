/*
 * Holds one workflow node's settings for the sub-workflows it launched once they are finished.
 * These cover the main workflow and node the settings belong to, the ending scope, whether
 * submission waits for every sub-workflow, reminder type and recipients, automatic flow, and when
 * and how sub-workflow data is summed into the main workflow. The entity is a mutable bean: values
 * go in through setters and come back unchanged from getters, with no checks between fields. The
 * @ElogTransform annotations on the class and fields carry a table name, display names and label
 * ids. clone() returns a separate instance, which callers can change without altering the
 * original's fields.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfSumTimeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfSumTypeEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 节点子流程设置实体
 *
 */
@ElogTransform(tablename = "wfp_nodesub",name = "节点子流程设置表",labelId = 76024)
public class SubWfArchiveSetEntity extends BaseEntity implements Cloneable{

    /**
     * Used only by clone(), to record the message when super.clone() throws.
     */
    private static final Logger logger = LoggerFactory.getLogger(SubWfArchiveSetEntity.class);


    /**
     * As a primitive it starts false. It is read through getSyncAll() rather than an is-prefixed
     * accessor like the other flags.
     */
    @ElogTransform(name = "同步到所有节点", labelId = 53760,valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}")
    private boolean syncAll;

    @ElogTransform(name = "主审批流", labelId = 75982)
    private String workflowId;

    @ElogTransform(name = "节点", labelId = 59833)
    private String nodeId;

    /**
     * Starts as an empty string rather than null, so a new entity returns "" from getScope().
     * setScope stores whatever it is given, null included.
     */
    @ElogTransform(name = "结束子流程范围", labelId = 53762)
    private String scope = "";

    @ElogTransform(name = "子流程全部结束后才能提交", labelId = 53761,valuesKVPairs = "{\"false\":\"59779\",\"true\":\"72878\"}")
    private boolean mainSubmit;

    /**
     * Unlike remindType and reminder below, this flag's annotation sets ignore = true. All three
     * are stored independently, so reminder details can be present while remind is false.
     */
    @ElogTransform(name = "子流程全部结束后提醒", labelId = 53763,ignore = true)
    private boolean remind;

    @ElogTransform(name = "提醒方式", labelId = 53764)
    private String remindType;

    @ElogTransform(name = "指定对象", labelId = 53765)
    private String reminder;

    /**
     * 动态人员时，对应页面目标字段valueset，如果是关联字段，则保存  wfkmfield#fieldid
     */
    @ElogTransform(name = "指定对象", labelId = 53765,ignore = true)
    private String targetValue;
    /**
     * 人力资源上下文id
     */
    @ElogTransform(name = "指定对象", labelId = 53765,ignore = true)
    private String dataRuleId;




    @ElogTransform(name = "子流程全部结束后自动流转", labelId = 53766,valuesKVPairs = "{\"false\":\"59779\",\"true\":\"72878\"}")
    private boolean autoFlow;

    @ElogTransform(name = "子流程汇总数据到主流程", labelId = 53767,valuesKVPairs = "{\"false\":\"59779\",\"true\":\"72878\"}")
    private boolean subSum;

    /**
     * sumMainTime and sumDetailTime share one enum type but are set separately. Both stay null
     * until set, and nothing here requires subSum to be true for them to hold values.
     */
    @ElogTransform(name = "指定对象", labelId = 53765,ignore = true)
    private WfpSubWfSumTimeEnum sumMainTime;

    @ElogTransform(name = "指定对象", labelId = 53765,ignore = true)
    private WfpSubWfSumTimeEnum sumDetailTime;

    /**
     * Null until set; it is independent of sumDetailTime even though both describe the detail
     * summary.
     */
    @ElogTransform(name = "指定对象", labelId = 53765,ignore = true)
    private WfpSubWfSumTypeEnum sumDetailType;

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public boolean isMainSubmit() {
        return mainSubmit;
    }

    public void setMainSubmit(boolean mainSubmit) {
        this.mainSubmit = mainSubmit;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public boolean isAutoFlow() {
        return autoFlow;
    }

    public void setAutoFlow(boolean autoFlow) {
        this.autoFlow = autoFlow;
    }

    public boolean isSubSum() {
        return subSum;
    }

    public void setSubSum(boolean subSum) {
        this.subSum = subSum;
    }

    public WfpSubWfSumTimeEnum getSumMainTime() {
        return sumMainTime;
    }

    public void setSumMainTime(WfpSubWfSumTimeEnum sumMainTime) {
        this.sumMainTime = sumMainTime;
    }

    public WfpSubWfSumTimeEnum getSumDetailTime() {
        return sumDetailTime;
    }

    public void setSumDetailTime(WfpSubWfSumTimeEnum sumDetailTime) {
        this.sumDetailTime = sumDetailTime;
    }

    public WfpSubWfSumTypeEnum getSumDetailType() {
        return sumDetailType;
    }

    public void setSumDetailType(WfpSubWfSumTypeEnum sumDetailType) {
        this.sumDetailType = sumDetailType;
    }

    /**
     * Uses the get prefix for a boolean. Java bean introspection still treats this as the syncAll
     * property, so renaming it changes how frameworks see the field.
     */
    public boolean getSyncAll() {
        return syncAll;
    }

    public void setSyncAll(boolean syncAll) {
        this.syncAll = syncAll;
    }
    /**
     * 人力资源上下文id
     */
    public String getDataRuleId() {
        return dataRuleId;
    }

    /**
     * 人力资源上下文id
     */
    public void setDataRuleId(String dataRuleId) {
        this.dataRuleId = dataRuleId;
    }

    /**
     * Gives callers a copy they can change without affecting the original. Every field is a
     * String, a boolean or an enum, all immutable, so sharing references between the copy and the
     * original cannot leak changes.
     */
    @Override
    public Object clone() {
        SubWfArchiveSetEntity cloneObj;
        try {
            // The normal path: the copy is made by the superclass clone, carrying over every field
            // value of this instance.
            cloneObj = (SubWfArchiveSetEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Fallback if cloning fails: the caller still gets a non-null entity, but it holds
            // only the declared defaults (scope "", flags false, other fields null), not this
            // instance's settings.
            cloneObj = new SubWfArchiveSetEntity();
            logger.error(e.getMessage());
        }

        return cloneObj;
    }
}
