/*
 * Loads the doc-share configs of several workflows for the user's tenant in one DAO call. Each
 * requested workflow with no stored row gets a blank entity that carries only its workflow id.
 * Stored rows come first, in the DAO's order, and the blanks follow in request order.
 */
package com.zalmevel.workflow.engine.pathset.cmd.docshare;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.docshare.WfpDocShareConfigDao;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class WfpBatchGetDocShareConfigCmd extends AbstractCommonCommand<List<WfpDocShareConfigEntity>> {
    private List<Long> workflowIds;
    @Autowired
    private WfpDocShareConfigDao wfpDocShareConfigDao;

    public WfpBatchGetDocShareConfigCmd(List<Long> workflowIds, WeaUser user){
        this.workflowIds = workflowIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpDocShareConfigEntity> execute(CommandContext commandContext) {
        // The missing entries are added to this same list, so the DAO has to return a mutable
        // list.
        List<WfpDocShareConfigEntity> docShareConfigEntities = this.wfpDocShareConfigDao.batchGetDocShareConfig(workflowIds,user.getTenantKey());
        // This set of the workflow ids found decides which requested ids still need a blank entry.
        Set<Long> hasConfig = docShareConfigEntities.stream().map(WfpDocShareConfigEntity::getWorkflowId).collect(Collectors.toSet());
        // For example, ids [5,7] with a stored row only for 7 return [row 7, blank 5]. An id
        // listed twice with no row gets two blanks, and a null element fails when it is unboxed to
        // long.
        for (long workflowId : workflowIds) {
            if (!hasConfig.contains(workflowId)){
                WfpDocShareConfigEntity wfpDocShareConfigEntity= new WfpDocShareConfigEntity();
                wfpDocShareConfigEntity.setWorkflowId(workflowId);
                docShareConfigEntities.add(wfpDocShareConfigEntity);
            }
        }
        return docShareConfigEntities;
    }
}
