/*
 * Deletes several display configuration records of one workflow in one command. execute validates
 * the input and loads the records page by page through WorkflowPageUtil. If any loaded record is a
 * default one, it refuses the whole batch. Otherwise it deletes by id, page by page, and writes
 * one DELETE log entry per loaded record. It returns false with nothing deleted on invalid input
 * or when a default is present, and true otherwise.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormDisplayEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDisplayDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchDeleteDisplayCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(BatchDeleteDisplayCmd.class);
    /**
     * Ids to delete; workflowId is used for validation and logging but is not passed to the select
     * or delete calls.
     */
    private List<Long> deleteIds;
    private long workflowId;
    @Autowired
    private ExternalFormDisplayDao displayDao;
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    public BatchDeleteDisplayCmd(final long workflowId,
                                 final List<Long> deleteIds,
                                 final WeaUser user) {
        this.workflowId = workflowId;
        this.deleteIds = deleteIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty id list, or a workflow id of zero or less, returns false before any
        // query.
        if (workflowId <= 0 || deleteIds == null || deleteIds.size() == 0) {
            log.error("BatchDeleteDisplayCmd=参数异常=workflowId："+workflowId+"="+deleteIds);
            return false;
        }
        // Filled inside the paging lambda with only the rows the tenant-scoped select returned, so
        // requested ids that match no row are never logged.
        List<WfpExternalFormDisplayEntity> deleteList = new ArrayList<>();
        WorkflowPageUtil.wrapperPageExecute(deleteIds, tempList -> {
            List<WfpExternalFormDisplayEntity> tempDeleteList = displayDao.selectByIds(tempList, user.getTenantKey());
            deleteList.addAll(tempDeleteList);
        });

        // All loaded rows are checked before anything is deleted, so one row with isDefault 1 in a
        // batch of three blocks all three.
        List<WfpExternalFormDisplayEntity> defaultList = deleteList.stream().filter(n -> n.getIsDefault() == 1).collect(Collectors.toList());
        if(defaultList.size() > 0){
            log.error("不能删除默认数据=workflowId："+workflowId+"="+deleteIds);
            return false;
        }

        // The delete pass uses the original id list, not the loaded rows, and passes the current
        // date with each page.
        WorkflowPageUtil.wrapperPageExecute(deleteIds, tempList -> {
            displayDao.batchDeleteById(tempList, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        });
        // Logging runs after deletion from the rows loaded beforehand, which is the only copy of
        // their old values.
        doWriteLog(deleteList,user);
        return true;
    }

    /**
     * The workflow base info is looked up once and its name reused as the target name of every
     * entry.
     */
    private void doWriteLog(List<WfpExternalFormDisplayEntity> deleteList, WeaUser user) {
        WfpBaseInfoEntity baseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(this.workflowId, user);
        for (WfpExternalFormDisplayEntity oldEntity:deleteList) {
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.EXTERNAL_SYSTEM);
            logEntity.setTargetId(this.workflowId + "");
            logEntity.setTargetName(baseInfoEntity.getWorkflowName());
            logEntity.setOperateType(WfLogOperateType.DELETE);
            // URLs are copied into the entity's log-specific fields before it is recorded as the
            // old values.
            oldEntity.setUrlPcLog(oldEntity.getUrlPc());
            oldEntity.setUrlMobileLog(oldEntity.getUrlMobile());
            //填充名称
            if(oldEntity.getNodeId()>0){
                // The node name is resolved only for a positive node id; a missing node gives an
                // empty name.
                WfpNodeBaseEntity oldNode = wfpComInfoUtil.getWfpNodeBaseComInfo(oldEntity.getNodeId(), user);
                oldEntity.setNodeNameLog(oldNode==null?"":oldNode.getNodeName());
            }
            logEntity.setOldValues(oldEntity);
            // New values are explicitly null, marking the entry as a pure deletion.
            logEntity.setNewValues(null);
            WfpLogCommonUtil.writeLog(logEntity, user);
        }
    }
}
