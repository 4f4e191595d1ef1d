/*
 * Creates the display configuration record for one workflow node. execute requires positive
 * workflow and node ids and refuses a second record for the same workflow, node and tenant. It
 * then stamps id, tenant, times and creator, inserts the record, and logs an ADD under the
 * EXTERNAL_SYSTEM log type. Both refusal paths log an error and return null without storing
 * anything. The caller's entity is mutated and returned, and doWriteLog also sets its node-name
 * log field.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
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
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDisplayDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: 外部表单显隐配置</p>
 * <p>Description: 新建</p>
 */
public class AddExternalFormDisplayCmd extends AbstractCommonCommand<WfpExternalFormDisplayEntity> {

    private static Logger log = LoggerFactory.getLogger(AddExternalFormDisplayCmd.class);
    private WfpExternalFormDisplayEntity newEntity;
    @Autowired
    private ExternalFormDisplayDao displayDao;
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    public AddExternalFormDisplayCmd(final WfpExternalFormDisplayEntity newEntity,
                                     final WeaUser user) {
        this.newEntity = newEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpExternalFormDisplayEntity execute(CommandContext commandContext) {
        // Either id at zero or below, e.g. nodeId 0, is rejected before any database access.
        if (newEntity.getWorkflowId() <= 0 || newEntity.getNodeId() <= 0) {
            log.error("ysh==AddExternalFormDisplayCmd==参数异常newEntity：" + newEntity);
            return null;
        }
        // The duplicate lookup is scoped to the user's tenant, so at most one record per workflow
        // and node is added by this command; a repeat call returns null instead of inserting.
        WfpExternalFormDisplayEntity existingEntity = displayDao.selectByWfAndNodeId(newEntity.getWorkflowId(), newEntity.getNodeId(), user.getTenantKey());
        if(existingEntity != null){
            log.error("不能重复配置=wfid："+newEntity.getWorkflowId()+"=nodeid:"+newEntity.getNodeId());
            return null;
        }
        // Any id already on the incoming entity is replaced here, unlike the form command, which
        // keeps a positive one.
        newEntity.setId(IdGenerator.generate());
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setCreator(user.getUserId());

        displayDao.insert(newEntity);

        doWriteLog(newEntity, this.user);
        return this.newEntity;
    }

    /**
     * The log target is the workflow, not the display record: the workflow id and its name from
     * the cached base info.
     */
    private void doWriteLog(final WfpExternalFormDisplayEntity newEntity, final WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.EXTERNAL_SYSTEM);
        logEntity.setTargetId(newEntity.getWorkflowId() + "");
        WfpBaseInfoEntity baseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(newEntity.getWorkflowId(), user);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.ADD);

        // The node name is looked up only for logging; an unknown node gives an empty name rather
        // than an exception.
        WfpNodeBaseEntity wfpNodeBaseComInfo = wfpComInfoUtil.getWfpNodeBaseComInfo(newEntity.getNodeId(), user);
        String nodeName = (wfpNodeBaseComInfo==null?"":wfpNodeBaseComInfo.getNodeName());
        newEntity.setNodeNameLog(nodeName);

        // The same entity that was inserted, now carrying the node name, is logged as the new
        // values.
        logEntity.setNewValues(newEntity);
        WfpLogCommonUtil.writeLog(logEntity,user);
    }
}
