/*
 * Deletes a comma-separated set of assign-flow parallel setting rows for one workflow node, then
 * writes one delete log entry per row removed. The isAlone flag picks the row kind:
 * AssignFlowParallelAloneDao rows or AssignFlowParallelDtDao rows, each with its own entity type.
 * execute parses the ids and, for each id list that WorkflowPageUtil passes in, reads the rows
 * before deleting them and keeps them in a local list. Only after all deletions does doWriteLog
 * turn each kept row into a WfpLogEntity, filling in readable node names first.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelAloneDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelDtDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelAloneEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelDtEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpAssignFlowUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 批量删除分配流转并行设置数据
 **/

public class BatchDeleteAssignFlowParallelCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(BatchDeleteAssignFlowParallelCmd.class);

    /**
     * Delimiter between ids in deleteIdStr; each piece is trimmed before parsing, so "3, 7" and
     * "3,7" give the same ids.
     */
    private static final String SEPARATOR = ",";

    /**工作流id*/
    private long workflowId;

    /**节点id*/
    private long nodeId;

    /**多个删除id*/
    private String deleteIdStr;

    @Autowired
    private AssignFlowParallelDtDao dtDao;

    @Autowired
    private AssignFlowParallelAloneDao aloneDao;

    /**true独立，false联动*/
    private boolean isAlone;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    @Autowired
    private WfpAssignFlowUtil wfpAssignFlowUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The user goes into the inherited field, which later supplies the tenant key for every DAO
     * call and the context for node-name lookups.
     */
    public BatchDeleteAssignFlowParallelCmd(long workflowId, long nodeId, String deleteIdStr, WeaUser user,
        boolean isAlone) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.deleteIdStr = deleteIdStr;
        this.user = user;
        this.isAlone = isAlone;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Non-positive ids or a null id string return false before any database access; a
        // blank-but-present string passes this check.
        if (workflowId <= 0 || nodeId <= 0 || deleteIdStr == null) {
            log.info("dev===DeleteAssignFlowParallelCmd==参数异常workflowId：" + workflowId +
                "==nodeId:" + nodeId + "=deleteIdStr:" + deleteIdStr + "=isAlone:" + isAlone);
            return false;
        }

        // Example: "12, 15" becomes [12, 15]. A piece that is not a number makes parseLong throw
        // NumberFormatException here, before anything is deleted.
        List<Long> deleteIds = Arrays.stream(deleteIdStr.split(SEPARATOR)).map(item -> Long.parseLong(item.trim()))
            .collect(Collectors.toList());

        // String.split drops trailing empty strings, so a string of only commas yields no ids; the
        // method then skips all work and still returns true.
        if (deleteIds.size() > 0) {
            // Looked up once and reused as the target name of every log entry written below.
            String nodeName = wfpNodeUtil.getNodeNameById(nodeId, user);
            if (isAlone) {
                List<WfpAssignParallelAloneEntity> aloneList = new ArrayList<>();
                // Rows must be selected before batchDeleteByIds runs, because the log needs their
                // old values; the callback appends each id list's rows to aloneList and then
                // deletes those ids.
                WorkflowPageUtil.wrapperPageExecute(deleteIds, tempList -> {
                    List<WfpAssignParallelAloneEntity> tempAloneList = aloneDao.selectByIds(tempList, user.getTenantKey());
                    aloneList.addAll(tempAloneList);
                    aloneDao.batchDeleteByIds(workflowId, nodeId, tempList, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                });

                // Logging waits until every id list has been deleted, so a failure partway through
                // the deletes writes no log entries.
                for (WfpAssignParallelAloneEntity aloneEntity : aloneList) {
                    doWriteLog(null, aloneEntity, nodeId, nodeName);
                }


            } else {
                List<WfpAssignParallelDtEntity> dtList = new ArrayList<>();

                WorkflowPageUtil.wrapperPageExecute(deleteIds, tempList -> {
                    List<WfpAssignParallelDtEntity> tempDtList = dtDao.selectByIds(tempList, user.getTenantKey());
                    dtList.addAll(tempDtList);
                    dtDao.batchDeleteByIds(workflowId, nodeId, tempList, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                });

                for (WfpAssignParallelDtEntity dtEntity : dtList) {
                    doWriteLog(dtEntity, null, nodeId, nodeName);
                }
            }
        }

        return true;
    }


    /**
     * isAlone decides which argument is read: aloneEntity when true, dtEntity otherwise, so
     * callers pass null for the unused one. The entity is changed in place to add display names
     * before it becomes the log's old values.
     */
    private void doWriteLog(WfpAssignParallelDtEntity dtEntity, WfpAssignParallelAloneEntity aloneEntity,
        long nodeId, String nodeName) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_ASSIGN_FLOW_PARALLEL);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeName);
        logEntity.setOperateType(WfLogOperateType.DELETE);
        if (isAlone) {
            aloneEntity.setTargetNodeName(wfpNodeUtil.getNodeNameById(aloneEntity.getTargetNodeId(), user));
            logEntity.setOldValues(aloneEntity);
            logEntity.setNewValues(new WfpAssignParallelAloneEntity());
        } else {
            dtEntity.setTargetNodeName(wfpNodeUtil.getNodeNameById(dtEntity.getSelectNodeId(), user));

            // A key of 0 or less skips the lookup; a positive key is resolved through
            // MultiDataUtilNew to a list of node ids, then to their names.
            long mustMultiKey = dtEntity.getMustMultiNode();
            if (mustMultiKey > 0) {
                List<Long> nodeIds = MultiDataUtilNew.getData(mustMultiKey, MultiDataSceneEnum.WFP_PARALLEL_RELATE_MUST_NODE, user);
                dtEntity.setMustNodeName(wfpAssignFlowUtil.getNodeNames(nodeIds, user));
            }

            long noMultiKey = dtEntity.getNoMultiNode();
            if (noMultiKey > 0) {
                List<Long> nodeIds = MultiDataUtilNew.getData(noMultiKey, MultiDataSceneEnum.WFP_PARALLEL_RELATE_NO_NODE, user);
                dtEntity.setNoNodeName(wfpAssignFlowUtil.getNodeNames(nodeIds, user));
            }

            // Old values hold the deleted row and new values a freshly built empty entity of the
            // same type.
            logEntity.setOldValues(dtEntity);
            logEntity.setNewValues(new WfpAssignParallelDtEntity());
        }

        WfpLogUtil.writeLog(logEntity);
    }
}
