/*
 * Edits a stored external-form display rule for one workflow and logs the change. execute picks
 * the target node, checks the ids, and builds a new entity from the DTO. It then confirms the
 * stored row still exists and, when the node changes, that the workflow has no rule on that node
 * yet. After that it updates the row and reads it back. doWriteLog compares that stored row with
 * the one read before the update, and appendNodeName adds node names to both through
 * wfpComInfoUtil. The displayDTO field is read both in execute and while logging, so it must stay
 * the same for the whole call.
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
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDisplayDao;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormDisplayDTO;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>描述: 编辑外部表单显示规则 </p>
 * <p>名称：UpdateExternalFormDisplayCmd</p>
 */
public class UpdateExternalFormDisplayCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(UpdateExternalFormDisplayCmd.class);

    /**
     * Request data; besides the fields copied onto the entity, it supplies the old and new URL log
     * texts and the nodeId used to name the log target.
     */
    private WfpExternalFormDisplayDTO displayDTO;

    @Autowired
    private ExternalFormDisplayDao displayDao;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * Stores the request and the acting user; the user's tenant key is passed to every lookup and
     * set on the updated entity.
     */
    public UpdateExternalFormDisplayCmd(WfpExternalFormDisplayDTO displayDTO, WeaUser user) {
        this.displayDTO = displayDTO;
        this.user = user;
    }

    /**
     * Returns null; the update log is written directly by doWriteLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // A positive id converted from refNodes wins; otherwise nodeId is used, e.g. refNodes
        // converting to 0 with nodeId 15 gives node 15.
        long nodeId = DataTransUtil.getLongValue(displayDTO.getRefNodes());
        if (nodeId <= 0) {
            nodeId = displayDTO.getNodeId();
        }
        final boolean isDefault = displayDTO.getIsDefault();
        //没有id 没有流程id 或者不是默认且没有节点id 即报错
        if (displayDTO.getId() <= 0 || displayDTO.getWorkflowId() <= 0 || (isDefault == false && nodeId <= 0)) {
            log.error("参数异常：" + displayDTO);
            return WfGlobalUtil.getParamsExceptionResult();
        }
        // Fields are copied by matching property names; isDefault is stored as an int, and a
        // default rule always gets node id 0, so any node sent with a default rule is dropped.
        WfpExternalFormDisplayEntity newEntity = new WfpExternalFormDisplayEntity();
        BeanUtils.copyProperties(displayDTO, newEntity);
        newEntity.setIsDefault(BoolTransUtil.toInt(isDefault));
        if (isDefault == true) {
            newEntity.setNodeId(0l);
        } else {
            newEntity.setNodeId(nodeId);
        }
        //查询老值
        WfpExternalFormDisplayEntity oldEntity = displayDao.selectById(newEntity.getId(), user.getTenantKey());
        if (oldEntity == null) {//如果老值不存在 则报错 有可能已经被删除了
            log.error("老值不存在=id:" + newEntity.getId() + "租户key：" + user.getTenantKey());
            return WfGlobalUtil.getSaveFailedResult();
        } else {
            // The duplicate check runs only when a non-default rule moves to another node, e.g.
            // old node 10 and new node 12 fail if workflow already has a rule on node 12; keeping
            // the node or switching to default skips it.
            if (displayDTO.getIsDefault() == false && oldEntity.getNodeId() != newEntity.getNodeId()) {//如果不是默认模板且是修改过节点的
                //判断新的流程节点是否已经存在 如果存在则不能修改，保存失败
                WfpExternalFormDisplayEntity displayEntity = this.displayDao.selectByWfAndNodeId(newEntity.getWorkflowId(), newEntity.getNodeId(), user.getTenantKey());
                if (displayEntity != null) {
                    log.error("新的节点已经有数据=wfid:" + newEntity.getWorkflowId() + "=nodeid:" + newEntity.getNodeId() + "租户key：" + user.getTenantKey());
                    return WfGlobalUtil.getSaveFailedResult();
                }
            }
        }
        // Id comes from the stored row found by the DTO id, while tenant key and update time are
        // set here rather than taken from the DTO.
        newEntity.setId(oldEntity.getId());
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        displayDao.updateById(newEntity);
        //记录日志
        newEntity = this.displayDao.selectById(oldEntity.getId(), user.getTenantKey());
        // newEntity now holds the row as read back after the update, so the log shows stored
        // values rather than the request copy.
        doWriteLog(oldEntity, newEntity, user);
        return WfGlobalUtil.getSaveSuccessResult();
    }

    /**
     * 保存日志
     */
    private void doWriteLog(WfpExternalFormDisplayEntity oldEntity, WfpExternalFormDisplayEntity newEntity, WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        //日志小类
        logEntity.setSmallType(WfpLogSmallType.EXTERNAL_SYSTEM);
        // The log target is the workflow, identified by its id as text.
        logEntity.setTargetId(newEntity.getWorkflowId() + "");//流程id
        WfpBaseInfoEntity baseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(newEntity.getWorkflowId(), user);
        // Both snapshots follow the old row's default flag, so a rule switching between default
        // and non-default names its new snapshot by the old flag.
        boolean isDefault = BoolTransUtil.toBool(oldEntity.getIsDefault());
        //不是默认模板
        if (isDefault == false && displayDTO.getNodeId() > 0) {
            WfpNodeBaseEntity nodeBaseEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(displayDTO.getNodeId(), user);
            logEntity.setTargetName(baseInfoEntity.getWorkflowName() + (nodeBaseEntity == null ? "" : "_" + nodeBaseEntity.getNodeName()));
        } else {
            logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        }
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        //添加老值
        oldEntity.setUrlPcLog(displayDTO.getUrlPcLogOld());
        oldEntity.setUrlMobileLog(displayDTO.getUrlMobileLogOld());
        this.appendNodeName(oldEntity, isDefault);
        logEntity.setOldValues(oldEntity);
        //添加新值
        newEntity.setUrlPcLog(displayDTO.getUrlPcLog());
        newEntity.setUrlMobileLog(displayDTO.getUrlMobileLog());
        this.appendNodeName(newEntity, isDefault);
        logEntity.setNewValues(newEntity);
        //写日志
        WfpLogCommonUtil.writeLog(logEntity, user);
    }

    /**
     * 追加节点名称到日志模型中去
     */
    private void appendNodeName(WfpExternalFormDisplayEntity entity, boolean isDefault) {
        // Only non-default rules with a positive node get a name; an unknown node gives an empty
        // name, and in other cases nodeNameLog is left as it was.
        if (isDefault == false && entity.getNodeId() > 0) {//如果不是默认模板 且节点id大于0
            WfpNodeBaseEntity nodeBaseEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(entity.getNodeId(), user);
            entity.setNodeNameLog(nodeBaseEntity == null ? "" : nodeBaseEntity.getNodeName());
        }
    }
}
