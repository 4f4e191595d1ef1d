/*
 * Copies the multilingual translations of a workflow's name from workflowId to the ids in
 * allVersionWfId through one call to the multi-language util, keyed by the wfp_base_workflowname
 * field config. execute returns true whenever that call does not throw. SortBaseInfoListCmd runs
 * it after copying the workflow type to all versions.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程基础信息--流程名称多语言数据同步到各版本
 */
public class SyncWorkflowNameMultilangCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    private long workflowId;
    /**
     * Target ids are collected by the caller; this command does not look them up itself.
     */
    private List<Long> allVersionWfId;

    public SyncWorkflowNameMultilangCmd(long workflowId, List<Long>  allVersionWfId,  WeaUser user) {
        this.workflowId = workflowId;
        this.allVersionWfId = allVersionWfId;
        this.user=user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, workflowId, allVersionWfId, user);

        return true;
    }


}
