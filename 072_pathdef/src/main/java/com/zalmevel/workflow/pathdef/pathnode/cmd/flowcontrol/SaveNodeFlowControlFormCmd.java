/*
 * Saves a node's takeback flow-control settings from a request parameter map and writes an audit
 * log entry for the change. execute reads id, workflowId, nodeId and takebackType from params and
 * builds a fresh entity. When id is negative it inserts the entity with a generated id; otherwise
 * it first reads the stored settings and then updates by id. writeLog then turns the previous and
 * new takeback flags into yes/no labels, picks ADD or UPDATE by whether a previous record was
 * read, and passes the entry to WfpLogUtil.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveNodeFlowControlFormCmd extends AbstractCommonCommand<Boolean> {
    /**
     * A single injected DAO does the insert, the pre-update read and the update.
     */
    @Autowired
    NodeFlowControlSetDao nodeFlowControlSetDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * The params map must carry id, workflowId, nodeId and takebackType, because both execute and
     * writeLog read from it.
     */
    public SaveNodeFlowControlFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * No BizLogContext is supplied here; writeLog builds the audit entry itself.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long id = DataTransUtil.getLongValue(params.get("id"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        String takebackType = DataTransUtil.null2String(params.get("takebackType"));

        WfpNodeFlowControlEntity oldValue = null;
        WfpNodeFlowControlEntity wfpNodeFlowControlEntity = new WfpNodeFlowControlEntity();
        wfpNodeFlowControlEntity.setWorkflowId(workflowId);
        wfpNodeFlowControlEntity.setNodeId(nodeId);
        wfpNodeFlowControlEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
        // takebackType is matched by substring, so "1" sets only beforeTakeback, "2" sets only
        // afterTackback, and "1,2" sets both; a flag that is not matched keeps the new entity's
        // default.
        if(takebackType.contains("1")){
            wfpNodeFlowControlEntity.setBeforeTakeback(1);
        }
        if(takebackType.contains("2")){
            wfpNodeFlowControlEntity.setAfterTackback(1);
        }
        // A negative id marks a new record; zero or any positive id goes to the update branch.
        if(id < 0l){
            wfpNodeFlowControlEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpNodeFlowControlEntity.setId(IdGenerator.generate());
            wfpNodeFlowControlEntity.setCreator(user.getUserId());
            nodeFlowControlSetDao.addFlowControlSet(wfpNodeFlowControlEntity);
        }else{
            // The stored row is read before the update so the log can show the prior flags; doing
            // this after updateFlowControlSet would log the new values as old.
            oldValue = nodeFlowControlSetDao.getFlowControlSet(workflowId,nodeId,user.getTenantKey());
            // The update sets only updateTime and the caller's id, leaving creator and createTime
            // unset.
            wfpNodeFlowControlEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpNodeFlowControlEntity.setId(id);
            nodeFlowControlSetDao.updateFlowControlSet(wfpNodeFlowControlEntity);
        }

        // oldValue is still null after an insert, and writeLog relies on that to choose ADD.
        writeLog(oldValue,wfpNodeFlowControlEntity);
        return true;
    }

    private void writeLog(WfpNodeFlowControlEntity oldValue, WfpNodeFlowControlEntity newValue){
        // nodeId is read from params again; the node's base info supplies the name used as both
        // target name and operation description.
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_TACKBACK);
        logEntity.setTargetId(newValue.getNodeId() + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        // Each snapshot gets yes/no display labels for its takeback flags, converted with
        // BoolTransUtil, so the log shows readable values instead of raw integers.
        if(oldValue != null){
            oldValue.setAfterTackbackLogName(BoolTransUtil.toBool(oldValue.getAfterTackback()) ? SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
            oldValue.setBeforeTakebackLogName(BoolTransUtil.toBool(oldValue.getBeforeTakeback()) ? SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
        }
        if(newValue != null){
            newValue.setAfterTackbackLogName(BoolTransUtil.toBool(newValue.getAfterTackback()) ? SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
            newValue.setBeforeTakebackLogName(BoolTransUtil.toBool(newValue.getBeforeTakeback()) ? SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
        }
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }
}
