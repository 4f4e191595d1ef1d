/*
 * Holds the filter used to look up the reminder settings of one workflow. It carries the workflow
 * id, two flags that force the content and system-parameter configuration on, and an optional list
 * of reminder types. Callers fill it through one of the constructors or the setters, and toString
 * prints all four fields for logging.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.remind.condition;

import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;

import java.io.Serializable;
import java.util.List;

public class RemindSetRestCondition implements Serializable {
    //流程id
    private long workflowId;
    //是否强制开启内容的配置
    private boolean needContent;
    //是否强制开启系统内参的配置
    private boolean needSys;
    //要取的提醒方式的类型，没有的话就是所有
    private List<RemindTypeEnum> remindTypes = null;
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isNeedContent() {
        return needContent;
    }

    public void setNeedContent(boolean needContent) {
        this.needContent = needContent;
    }

    public boolean isNeedSys() {
        return needSys;
    }

    public void setNeedSys(boolean needSys) {
        this.needSys = needSys;
    }

    public List<RemindTypeEnum> getRemindTypes() {
        return remindTypes;
    }

    /**
     * Stores the caller's list reference as is; passing null restores the default state.
     */
    public void setRemindTypes(List<RemindTypeEnum> remindTypes) {
        this.remindTypes = remindTypes;
    }

    /**
     * Leaves workflowId at 0, both flags false and remindTypes null.
     */
    public RemindSetRestCondition() {
    }
    public RemindSetRestCondition(long workflowId) {
        this.workflowId = workflowId;
    }
    /**
     * remindTypes stays null here, so the filter covers every reminder type unless setRemindTypes
     * is called afterwards.
     */
    public RemindSetRestCondition(long workflowId, boolean needContent, boolean needSys) {
        this.workflowId = workflowId;
        this.needContent = needContent;
        this.needSys = needSys;
    }

    @Override
    public String toString() {
        return "RemindSetRestCondition{" +
                "workflowId=" + workflowId +
                ", needContent=" + needContent +
                ", needSys=" + needSys +
                ", remindTypes=" + remindTypes +
                '}';
    }
}
