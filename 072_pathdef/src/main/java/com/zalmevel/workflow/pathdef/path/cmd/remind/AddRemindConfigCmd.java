/*
 * Inserts a new reminder config for a workflow, stamping id, tenant, creator and times on the
 * caller's entity. Only when the insert reports success does it write an "add" log entry. The log
 * step resolves display names for the alert nodes and error-reminder users and appends force-end
 * receiver info onto that same entity, then logs the entity as the new values. execute returns the
 * insert result.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remind;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfRemindConfigDao;
import com.zalmevel.workflow.pathdef.path.util.TransNodeMultiDataCNName;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpRemindSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 新增催办设置
 */
public class AddRemindConfigCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Caller-supplied entity; execute and doWriteLog both modify it, so afterwards it carries the
     * generated id and, when logging ran, the display-name fields.
     */
    private WfpRemindConfigEntity wfpRemindConfigEntity;

    @Autowired
    private WfRemindConfigDao wfRemindConfigDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Autowired
    private WfpRemindSetUtil remindSetUtil;

    public AddRemindConfigCmd(WfpRemindConfigEntity wfpRemindConfigEntity, WeaUser user) {
        this.wfpRemindConfigEntity = wfpRemindConfigEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //催办主键id
        wfpRemindConfigEntity.setId(IdGenerator.generate());
        // deleteType 0 is the value this command gives new rows; tenant and creator come from the
        // user passed to the constructor.
        wfpRemindConfigEntity.setDeleteType(0);
        wfpRemindConfigEntity.setTenantKey(user.getTenantKey());
        wfpRemindConfigEntity.setCreator(user.getUserId());
        wfpRemindConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpRemindConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        //新增配置
        boolean result = wfRemindConfigDao.addRemindConfig(wfpRemindConfigEntity);
        // 记录日志
        if (result) {
            // Logging runs only on success, so a failed insert leaves no log entry and no name
            // fields filled in.
            doWriteLog();
        }
        return result;
    }

    // 记录日志
    private void doWriteLog(){
        long workflowId = wfpRemindConfigEntity.getWorkflowId();

        WfpLogEntity logEntity = new WfpLogEntity();

        logEntity.setSmallType(WfpLogSmallType.PATH_REMIND);
        logEntity.setTargetId(workflowId + "");

        // Base info comes from the common info util keyed by workflow and user; its workflow name
        // becomes the log target name.
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);

        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.ADD);

        //警告改变节点
        if (wfpRemindConfigEntity.getAlterNodesMultiKey() > 0L){
            // A multi-key of zero or below means nothing was chosen and is skipped; otherwise the
            // key is resolved to node names for the log.
            String nodesName = TransNodeMultiDataCNName.transMultiDataCNName(wfpRemindConfigEntity.getAlterNodesMultiKey(), MultiDataSceneEnum.REMIND_ALTER_NODES, user);
            wfpRemindConfigEntity.setAlterNodesCnName(nodesName);
        }

        //处理报错提醒人员名称
        if (wfpRemindConfigEntity.getErrRemindUserMultiKey() > 0L){
            // Error-reminder users are resolved to names and joined with commas, e.g. two users
            // named A and B give "A,B".
            String orgName = StringUtils.join(multiOrgUtil.getDataNameList(wfpRemindConfigEntity.getErrRemindUserMultiKey(), user), ",");
            wfpRemindConfigEntity.setErrRemindUserMultiKeyCn(orgName);
        }

        remindSetUtil.appendForceEndReceiverLog(wfpRemindConfigEntity, user);

        // The whole entity, including the name fields just set, is logged as the new values; no
        // old values are set because this is an add.
        logEntity.setNewValues(wfpRemindConfigEntity);

        WfpLogUtil.writeLog(logEntity);
    }
}
