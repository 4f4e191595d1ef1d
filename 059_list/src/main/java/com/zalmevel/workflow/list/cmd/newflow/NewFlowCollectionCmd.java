/*
 * Marks or unmarks a workflow as a favourite for the current user, matching records by the user id
 * and tenant key. It first turns the workflow id into a list of ids: just itself for the OFS
 * source, otherwise every version id from the path service. It then looks up one existing
 * favourite record across those ids. Finally it inserts, revives or soft-deletes that record
 * through the DAO by setting deleteType to 0 or 1.
 */
package com.zalmevel.workflow.list.cmd.newflow;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCollectEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.dao.newflow.NewFlowCollectionDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 我的流程-收藏
 */
public class NewFlowCollectionCmd extends AbstractCommand<Map<String, Object>> {

    private Logger logger = LoggerFactory.getLogger(NewFlowCollectionCmd.class);

    @Autowired
    private NewFlowCollectionDao newFlowCollectionDao;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;


    public NewFlowCollectionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        long workflowid = DataTransUtil.getLongValue(params.get("workflowid"));
        // A missing or blank datasrc is passed to getIntValue with the NEW source value as its
        // fallback.
        int datasrc = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("datasrc")), DataSrcEnum.NEW.getValue());
        // For OFS only the given id is searched; otherwise all version ids are searched, so a
        // favourite stored under an older version of the workflow is still found.
        List<Long> allVersionWorkflowId = datasrc == DataSrcEnum.OFS.getValue() ? Collections.singletonList(workflowid) : this.getAllVersionWorkflowId(workflowid);
        // collected is the state before the toggle: false means add, true means remove; a missing
        // key fails with a NullPointerException on unboxing.
        boolean collected = (boolean) params.get("collected");

        //通过工作流ID查询是否已收藏
        Page<WorkflowCollectEntity> page = new Page<>(1, 1);
        // A page of one row is requested, so at most one record is updated even if several
        // versions have a favourite row.
        WorkflowCollectEntity workflowCollect = newFlowCollectionDao.getCollectWorkflowByWorkflowId(user.getUserId(), user.getTenantKey(), allVersionWorkflowId, page);
        //如果新收藏,则deleteType=0，入库
        if (!collected) {
            if (workflowCollect == null) {
                // A new row gets a generated id and the requested workflowid, not an older
                // version's id.
                newFlowCollectionDao.addCollectionWorkflow(new WorkflowCollectEntity(IdGenerator.generate(), user.getUserId(), workflowid, user.getTenantKey()));
            } else {
                workflowCollect.setUpdateTime(DateTimeUtil.getCurrentDate());
                // A previously removed row is revived instead of inserting a second one, and it
                // keeps the workflowid it was first stored with.
                workflowCollect.setDeleteType(0);
                newFlowCollectionDao.updateWorkflowCollect(workflowCollect);
            }
        } else if (workflowCollect != null) {
            //如果取消收藏,则deleteType=1，更新
            workflowCollect.setUpdateTime(DateTimeUtil.getCurrentDate());
            // Removal is a soft delete: the row stays and deleteType 1 marks it removed; if no
            // record was found, nothing is written.
            workflowCollect.setDeleteType(1);
            workflowCollect.setTenantKey(user.getTenantKey());
            newFlowCollectionDao.updateWorkflowCollect(workflowCollect);
        }
        // The command always returns null, so callers receive no result map.
        return null;
    }


    /**
     * @return java.util.List<java.lang.Long>
     * @description 获取所有版本的流程
     * @param:workflowid
     */
    private List<Long> getAllVersionWorkflowId(long workflowid) {
        // Any RPC failure is logged and rethrown.
        try {
            return wfpPathRest.getAllVersionWfId(Collections.singletonList(workflowid), user.getUserId());
        } catch (Throwable e) {
            logger.error("err", e);
            // Wrapping in IllegalStateException lets errors and checked exceptions leave execute
            // unchecked, which stops the toggle before any DAO write.
            throw new IllegalStateException(e);
        }
    }
}
