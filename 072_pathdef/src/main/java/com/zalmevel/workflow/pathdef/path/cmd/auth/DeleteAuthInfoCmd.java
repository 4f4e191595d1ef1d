/*
 * Deletes one workflow's permission record of a single type within the user's tenant, along with
 * any multi-organisation data linked to it, and writes a deletion log entry once both deletions
 * succeed. The existing record is read first, because its foreign key and its values are needed
 * after it is gone: the key drives the multi-organisation delete, and the values become the log's
 * old values.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 【流程】删除流程权限信息
 */
public class DeleteAuthInfoCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Workflow whose permission record is deleted; zero or negative makes execute return false.
     */
    private long workflowId;

    /**
     * Which permission record of the workflow to delete; null makes execute return false.
     */
    private WfpAuthTypeEnum authType;

    @Autowired
    private AuthInfoDao authInfoDao;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    public DeleteAuthInfoCmd(long workflowId,WfpAuthTypeEnum authType, WeaUser user) {
        this.authType = authType;
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Bad input is rejected with false before any database call.
        if (workflowId <= 0 || authType == null) {
            return false;
        }
        //查询旧数据
        WfpAuthEntity oldEntity = authInfoDao.selectByWorkflowId(workflowId,authType, user.getTenantKey());
        // With no record there is nothing to delete, so the call counts as a success and writes no
        // log.
        if (oldEntity == null) {
            return true;
        }

        // The current timestamp is passed along with the workflow id, permission type and tenant
        // key that select the row.
        boolean result1 = authInfoDao.deleteByWorkflowId(TimeUtil.getCurrentTimeStamp(),workflowId,authType, user.getTenantKey());
        // 删除多组织数据
        long foreignKey = oldEntity.getForeignKey();
        // A foreign key of zero or less means there is no multi-organisation data, so that step
        // counts as done; for example, key 0 with result1 true still gives true.
        boolean result2 = foreignKey <=0 ? true : multiOrgUtil.deleteData(foreignKey,user);

        // Both steps must succeed for a log to be written; if the row is deleted but the
        // multi-organisation delete fails, false is returned and nothing is logged.
        boolean result = result1 && result2;
        //写日志
        if (result) {
            doWriteLog(oldEntity);
        }

        return result;
    }

    /**
     * 写操作日志
     */
    private void doWriteLog(WfpAuthEntity oldEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_AUTH_SET);

        WfpAuthTypeEnum authType = oldEntity.getAuthType();
        // Generic label, kept for any permission type other than the three handled below.
        String targetName = SystemEnv.getHtmlLabelName(74338L, user.getLanguageId(), "权限");
        switch (authType){
            case PATH:
                targetName = SystemEnv.getHtmlLabelName(68171L,user.getLanguageId(),"审批流维护权限");
                break;
            case STATISTICS :
                targetName = SystemEnv.getHtmlLabelName(56367L,user.getLanguageId(),"统计权限");
                break;
            case OUTPUT:
                targetName = SystemEnv.getHtmlLabelName(56368L,user.getLanguageId(),"统计数据导出权限");
                break;
            default:break;
        }
        // The record id is turned into a string by concatenation.
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.DELETE);
        logEntity.setOperatedesc(targetName);
        logEntity.setOldValues(oldEntity);
        // An empty entity stands for the new value, since the record no longer exists.
        logEntity.setNewValues(new WfpAuthEntity());
        WfpLogUtil.writeLog(logEntity, user);

    }

}
