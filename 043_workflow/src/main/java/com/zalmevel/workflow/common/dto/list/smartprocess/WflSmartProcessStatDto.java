/*
 * Holds one user's smart-processing statistics: a workflow identifier string and the list of
 * statistic entities for it, both filled through setters with no checks.
 */
package com.zalmevel.workflow.common.dto.list.smartprocess;

import com.zalmevel.workflow.common.entity.list.smartprocess.SmartProcessStatEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 智能办理个人统计dto
 *
 */
public class WflSmartProcessStatDto implements Serializable {
    private static final long serialVersionUID = 8746881267863078729L;

    //智能办理个人统计流程信息
    private String statWorkflowId;

    //智能办理流程统计数据
    private List<SmartProcessStatEntity> smartProcessStat;

    public String getStatWorkflowId() {
        return statWorkflowId;
    }

    public void setStatWorkflowId(String statWorkflowId) {
        this.statWorkflowId = statWorkflowId;
    }

    public List<SmartProcessStatEntity> getSmartProcessStat() {
        return smartProcessStat;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getSmartProcessStat; null is accepted.
     */
    public void setSmartProcessStat(List<SmartProcessStatEntity> smartProcessStat) {
        this.smartProcessStat = smartProcessStat;
    }
}
