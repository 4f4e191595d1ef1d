/*
 * Removes one auth type from many workflows. It reads the current auth rows for the tenant, marks
 * them deleted through the DAO, deletes the multi-org groups they referenced, then logs a DELETE
 * with old values for each row read. The rows must be read before the deletes so that their
 * foreign keys and old values are still available.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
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
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchDeleteAuthInfoCmd extends AbstractCommonCommand<Boolean>{

    private List<Long> workflowIds;
    private WfpAuthTypeEnum authType;

    @Autowired
    private AuthInfoDao authInfoDao;
    @Autowired
    private MultiOrgUtil multiOrgUtil;

    public BatchDeleteAuthInfoCmd(List<Long> workflowIds, WfpAuthTypeEnum authType, WeaUser user) {
        this.workflowIds = workflowIds;
        this.authType = authType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Returns false without querying when the id list is null or empty, or when no type is
        // given.
        if(workflowIds == null || workflowIds.size() == 0 || authType == null){
            return false;
        }

        QueryWrapper<WfpAuthEntity> queryWrapper = new QueryWrapper<>();
        // Only live rows (delete_type 0) of this tenant and auth type are read; the whole workflow
        // id list goes to WorkflowPageUtil.wrapperIn for the id condition.
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid", workflowIds);
        queryWrapper.eq("auth_type", authType.getCode());
        List<WfpAuthEntity> oldList = authInfoDao.selectByCusCondition(null, queryWrapper);

        List<Long> foreignKeys = new ArrayList<>();
        for(WfpAuthEntity entity : oldList){
            // Rows without a positive foreign key have no group to delete and are skipped here,
            // yet they are still marked deleted by workflow id and logged below.
            if(entity.getForeignKey() > 0) {
                foreignKeys.add(entity.getForeignKey());
            }
        }
        //修改wfpauth为删除
        WorkflowPageUtil.wrapperPageExecute(workflowIds, tempList -> authInfoDao.batchDeleteByWorkflowIds(TimeUtil.getCurrentTimeStamp(), tempList,authType, user.getTenantKey()));
        //删除管理范围
        WorkflowPageUtil.wrapperPageExecute(foreignKeys, tempList -> multiOrgUtil.batchDelete(tempList, user));

        // Logging runs after both deletes and uses the rows captured before them; a workflow id
        // with no live row is still passed to the delete but produces no log entry.
        for(WfpAuthEntity entity : oldList){
            doWriteLog(entity);
        }
        return true;
    }

    /**
     * Writes a DELETE entry whose old value is the captured row and whose new value is an empty
     * WfpAuthEntity, using the same type-specific target label as the add commands.
     */
    private void doWriteLog(WfpAuthEntity oldEntity){
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_AUTH_SET);

        WfpAuthTypeEnum authType = oldEntity.getAuthType();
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

        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.DELETE);
        logEntity.setOperatedesc(targetName);
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(new WfpAuthEntity());
        WfpLogUtil.writeLog(logEntity, user);
    }
}
