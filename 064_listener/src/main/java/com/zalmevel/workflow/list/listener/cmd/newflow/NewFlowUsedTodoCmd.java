/*
 * Counts how often a user uses a workflow, keeping one count row per user across all versions of
 * that workflow. execute reads the workflowid parameter and asks the path engine for every version
 * id, falling back to just the given id if that call throws. It then loads the user's count rows
 * for those ids in the current tenant and module. With no rows it inserts a count of 1; otherwise
 * it adds 1, plus the counts of other versions, to the current row, and deletes those
 * other-version rows.
 */
package com.zalmevel.workflow.list.listener.cmd.newflow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.listener.dao.newflow.RequestNewFlowUsedTodoDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc: 流程常用事项
 */
public class NewFlowUsedTodoCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(NewFlowUsedTodoCmd.class);
    @Autowired
    private RequestNewFlowUsedTodoDao requestNewFlowUsedTodoDao;
    /**
     * 流程路径引擎
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * The parameters and user are stored in inherited fields; execute reads "workflowid" from the
     * map and the user id and tenant key from the user.
     */
    public NewFlowUsedTodoCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long workflowid = DataTransUtil.getLongValue(params.get("workflowid"));
        List<Long> allVersionWfIdList = getAllVersionWfIdList(workflowid);
        List<WorkflowCountEntity> countEntityList = requestNewFlowUsedTodoDao.getWorkflowCount(user.getUserId(), allVersionWfIdList, user.getTenantKey(), ModuleUtil.getModule());
        // A null or empty result means a first use, so a new row with a generated id and count 1
        // is inserted.
        if (countEntityList == null || countEntityList.size() == 0) {
            WorkflowCountEntity workflowCountEntity = new WorkflowCountEntity(IdGenerator.generate(), user.getUserId(),
                    workflowid, 1L, user.getTenantKey(), ModuleUtil.getModule());
            requestNewFlowUsedTodoDao.addWorkflowCount(workflowCountEntity);
        } else {
            WorkflowCountEntity currentWorkflowCount = null;
            List<Long> historyIdList = new ArrayList<>();
            // The count starts at 1 for this use. Example: rows v1=3, v2=4 and current v3=5 give
            // count 1+3+4=8, so v3 is incremented by 8, then v1 and v2 are deleted.
            long count = 1;
            if (countEntityList.size() > 1) {
                // 其他版本的计数合并到当前版本，随后删除其他版本的记录
                for (WorkflowCountEntity countEntity : countEntityList) {
                    if (countEntity.getWorkflowid() != workflowid) {
                        historyIdList.add(countEntity.getWorkflowid());
                        count += countEntity.getWorkflowCount();
                    } else {
                        currentWorkflowCount = countEntity;
                    }
                }
            } else {
                // A lone row is treated as current even if it belongs to another version, so it
                // keeps that version's id and is incremented by 1 with nothing deleted.
                currentWorkflowCount = countEntityList.get(0);
            }
            // Incremented when a row for this exact workflow id, or the single returned row, was
            // found. Otherwise a row for this id is inserted with the merged count.
            if (currentWorkflowCount != null) {
                // The update time is refreshed on the entity before it is passed to the increment.
                currentWorkflowCount.setUpdateTime(DateTimeUtil.getCurrentDate());
                requestNewFlowUsedTodoDao.incrementWorkflowCount(currentWorkflowCount, count, ModuleUtil.getModule());
            } else {
                requestNewFlowUsedTodoDao.addWorkflowCount(new WorkflowCountEntity(IdGenerator.generate(), user.getUserId(),
                        workflowid, count, user.getTenantKey(), ModuleUtil.getModule()));
            }
            // Other-version rows are deleted only after their counts have been merged into the
            // current row.
            if (historyIdList.size() > 0) {
                requestNewFlowUsedTodoDao.deleteHistoryWorkflowCount(user.getUserId(), user.getTenantKey(), historyIdList, ModuleUtil.getModule());
            }
        }
        return true;
    }

    private List<Long> getAllVersionWfIdList(long workflowid) {
        List<Long> allVersionWfId = new ArrayList<>();
        try {
            // If the RPC throws, the catch falls back to a single-element list holding just the
            // requested id, so counting still proceeds for that version.
            allVersionWfId = wfpPathRest.getAllVersionWfId(Collections.singletonList(workflowid), user.getUserId());
        } catch (Exception e) {
            allVersionWfId.add(workflowid);
            logger.error("err", e);
        }
        return allVersionWfId;
    }
}
