/*
 * Carries the filters for a paged query of links: a workflow id, a link name and a multi-language
 * flag, added on top of the paging fields inherited from WfpPageQueryCondition.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.link;

import com.zalmevel.workflow.common.entity.pathdef.global.WfpPageQueryCondition;

import java.io.Serializable;

public class WfpLinkQueryCondition extends WfpPageQueryCondition implements Serializable {
    private long workflowId;
    private String linkName;
    private boolean needMultiLang;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public boolean isNeedMultiLang() {
        return needMultiLang;
    }

    public void setNeedMultiLang(boolean needMultiLang) {
        this.needMultiLang = needMultiLang;
    }

    /**
     * Prints only the three fields declared here and omits the inherited paging fields; a null
     * link name appears as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "WfpLinkQueryCondition{" +
                "workflowId=" + workflowId +
                ", linkName='" + linkName + '\'' +
                ", needMultiLang=" + needMultiLang +
                '}';
    }
}
