/*
 * Loads save-as-document configurations for many workflows and indexes them by workflow ID. The
 * IDs are queried page by page through WorkflowPageUtil, and every page's rows are gathered into
 * one list. Each requested ID is then matched against that list.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetWfToDocDatasByWfIdsCmd extends AbstractCommonCommand<Map<Long, WfpWorkflowToDocEntity>> {

    @Autowired
    WfpWorkflowToDocDao wfpWorkflowToDocDao;

    List<Long> workflowIds;

    public DoGetWfToDocDatasByWfIdsCmd(List<Long> workflowIds, WeaUser user) {
        this.user = user;
        this.workflowIds = workflowIds;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, WfpWorkflowToDocEntity> execute(CommandContext commandContext) {
        List<WfpWorkflowToDocEntity> wfToDocDatasByWfIds = new ArrayList<>();

        // The callback receives one slice of the IDs at a time and appends that slice's rows to
        // the shared list.
        WorkflowPageUtil.wrapperPageExecute(workflowIds, (tempList) -> {
            wfToDocDatasByWfIds.addAll(wfpWorkflowToDocDao.getWfToDocDatasByWfIds(tempList, user.getTenantKey()));
        });

        Map<Long, WfpWorkflowToDocEntity> map = new HashMap<>();
        // Workflows without a configuration are left out of the map rather than mapped to null.
        // Given IDs [7, 9] with a row only for 7, the result is {7: row}.
        for (Long wfId : workflowIds) {
            // The Long is unboxed so the comparison is by value rather than by object identity;
            // each ID scans the whole result list.
            List<WfpWorkflowToDocEntity> WfpWorkflowToDocEntitys = wfToDocDatasByWfIds.stream().filter(t -> t.getWorkflowId() == wfId.longValue()).collect(Collectors.toList());
            if (!WfpWorkflowToDocEntitys.isEmpty()) {
                // If several rows share a workflow ID, only the first one returned by the DAO is
                // kept.
                map.put(wfId, WfpWorkflowToDocEntitys.get(0));
            }
        }
        return map;
    }
}
