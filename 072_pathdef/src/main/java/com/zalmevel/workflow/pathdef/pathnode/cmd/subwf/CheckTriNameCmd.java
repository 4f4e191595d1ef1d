/*
 * Checks whether a trigger name is free among the subflow trigger settings of one node of one
 * workflow in the current tenant, succeeding when no other setting uses it and failing otherwise.
 * The constructor's id names the setting being edited, so that setting is left out and may keep
 * its own name.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class CheckTriNameCmd extends AbstractCommonCommand<WeaResult> {

    private String triName;

    private long workflowId;

    private String nodeId;

    private String id;

    @Autowired
    SubWfSetDao subWfSetDao;

    public CheckTriNameCmd(String triName, long workflowId, String nodeId, String id) {
        this.triName = triName;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.id = id;
    }

    @Override
    public BizLogContext getLogContext(){
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        List<SubWfSetEntity> subWfSetList = subWfSetDao.getSetListByNodeId(workflowId, nodeId, TenantUtil.getCurrentTenantKey());
        // When id is null no row is excluded, so a new setting is compared with every existing
        // one; each loaded row needs a non-null id here.
        List<SubWfSetEntity> filter = subWfSetList.stream().filter(subWfSet -> !subWfSet.getId().equals(id)).collect(Collectors.toList());
        // triName must be non-null; for example, two other rows named "A" give a count of 2 and
        // the check fails.
        long count = filter.stream().filter(subWfSet -> triName.equals(subWfSet.getTriName())).count();
        if (count == 0) {
            return WeaResult.success(null);
        } else {
            return WeaResult.fail("该审批流已存在同名的触发设置！");
        }
    }
}
