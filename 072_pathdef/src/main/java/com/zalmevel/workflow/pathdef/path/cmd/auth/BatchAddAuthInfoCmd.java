/*
 * Inserts many prepared auth rows at once and logs each one. execute first validates every entity
 * and fills in its id, timestamps, delete marker and tenant. It then writes the list through
 * AuthInfoDao.batchInsert via the paging helper with size 100, and finally re-reads each row by
 * workflow, type and tenant to log it.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.zalmevel.common.distribution.genid.IdGenerator;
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
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchAddAuthInfoCmd extends AbstractCommonCommand<Boolean>{

    private List<WfpAuthEntity> authEntityList;

    @Autowired
    AuthInfoDao authInfoDao;

    public BatchAddAuthInfoCmd(List<WfpAuthEntity> authEntityList, WeaUser user) {
        this.authEntityList = authEntityList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (authEntityList == null || authEntityList.size() == 0) {
            return false;
        }

        for (WfpAuthEntity entity : authEntityList){
            // One invalid entity aborts the whole call with false. Earlier entries may already
            // carry generated ids by then, but nothing has been written, because inserting happens
            // only after this loop.
            if(entity.getWorkflowId() <=0 || entity.getForeignKey() <= 0 || entity.getAuthType() == null){
                return false;
            }
            entity.setId(IdGenerator.generate());
            entity.setCreateTime(TimeUtil.getCurrentTimeStamp());
            entity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
            entity.setDeleteType(0);
            // The tenant comes from the user and overrides anything already set on the entities.
            entity.setTenantKey(user.getTenantKey());
        }

        // Reached only after every entity has passed validation and been stamped, so a rejected
        // list writes nothing.
        WorkflowPageUtil.wrapperInsertPageExecute(authEntityList, tempList -> authInfoDao.batchInsert(tempList), 100);

        for (WfpAuthEntity entity : authEntityList){
            // The log uses the row read back by workflow, type and tenant rather than the input
            // entity, so it records what the select returns for that key.
            WfpAuthEntity newEntity = authInfoDao.selectByWorkflowId(entity.getWorkflowId(),entity.getAuthType(),user.getTenantKey());
            doWriteLog(newEntity);
        }

        return true;
    }

    /**
     * Logs an ADD with the same type-to-label choice as the single add command, but the new value
     * here is the whole auth entity rather than a list of organization names.
     */
    private void doWriteLog(WfpAuthEntity newEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_AUTH_SET);

        WfpAuthTypeEnum authType = newEntity.getAuthType();
        String targetName = SystemEnv.getHtmlLabelName(74338L, user.getLanguageId(), "权限");
        switch (authType){
            case PATH:
                targetName = SystemEnv.getHtmlLabelName(68171L, user.getLanguageId(), "审批流维护权限");
                break;
            case STATISTICS:
                targetName = SystemEnv.getHtmlLabelName(56367L, user.getLanguageId(), "统计权限");
                break;
            case OUTPUT:
                targetName = SystemEnv.getHtmlLabelName(56368L, user.getLanguageId(), "统计数据导出权限");
                break;
        }

        logEntity.setTargetId(newEntity.getId() + "");
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setOperatedesc(targetName);
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity, user);
    }
}
