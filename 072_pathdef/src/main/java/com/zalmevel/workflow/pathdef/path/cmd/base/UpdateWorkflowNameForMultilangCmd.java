/*
 * Renames a workflow, writing only its name, without opening a transaction of its own. It then
 * copies the stored base fields to every version when several exist, clears caches, records an
 * audit entry and refreshes the multilingual names. execute loads the row before and after the DAO
 * update and hands both snapshots to doWriteLog. doWriteLog logs only when the stored name
 * actually changed.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateWorkflowNameForMultilangCmd extends AbstractCommonCommand<WfpBaseInfoEntity> {

    private long workflowId;
    private String workflowName;

    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private DefaultMultiLangUtil defaultMultiLangUtil;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    public UpdateWorkflowNameForMultilangCmd(long workflowId, String workflowName, WeaUser user) {
        this.workflowId = workflowId;
        this.workflowName = workflowName;
        this.user = user;
    }

    @Override
    public WfpBaseInfoEntity execute(CommandContext commandContext) {
        // The current row is the "before" snapshot; an unknown workflow id returns null and
        // nothing is written.
        WfpBaseInfoEntity oldEntity = baseInfoDao.getBaseInfo(workflowId, this.user.getTenantKey(), ModuleUtil.getModule());
        if (oldEntity == null) {
            return null;
        }

        // A sparse entity carrying only id, name, update time and tenant key is what the DAO
        // receives.
        WfpBaseInfoEntity wfpBaseInfoEntity = new WfpBaseInfoEntity();
        wfpBaseInfoEntity.setId(workflowId);
        wfpBaseInfoEntity.setWorkflowName(workflowName);
        wfpBaseInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpBaseInfoEntity.setTenantKey(this.user.getTenantKey());

        baseInfoDao.updateWorkflowNameForMultilang(wfpBaseInfoEntity);

        WfpBaseInfoEntity newEntity = baseInfoDao.getBaseInfo(workflowId, this.user.getTenantKey(), ModuleUtil.getModule());

        List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
        // When several versions exist, the stored type, name and sub-company are copied to all of
        // them and the whole base cache is cleared. Unlike UpdateBaseInfoCmd, stop data is not
        // synced here.
        if (allVersionWfId.size() > 1) {
            // 存在多个版本时，同步更新所有版本的基础信息
            baseInfoDao.updateAllVersionBaseInfo(allVersionWfId, newEntity.getWorkflowType(), newEntity.getWorkflowName(), newEntity.getSubCompanyId(), this.user.getTenantKey(), ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());
            CommandExecutorUtil.execute(new SyncWorkflowNameMultilangCmd(workflowId, allVersionWfId, user));

            //清理流程基础数据缓存
            comInfoUtil.removeWfpBaseAllCache();
        }

        //清理流程基础数据缓存
        comInfoUtil.removeWfpBaseCacheById(wfpBaseInfoEntity.getId());

        // 记录日志
        doWriteLog(oldEntity, newEntity);

        //处理工作流多语言
        defaultMultiLangUtil.handleWorkflowName(workflowId, allVersionWfId, user);

        // Returns the sparse entity built above, not the reloaded row.
        return wfpBaseInfoEntity;
    }

    /**
     * 记录日志
     */
    private void doWriteLog(WfpBaseInfoEntity oldEntity, WfpBaseInfoEntity newEntity) {
        // An unchanged name means no audit entry is written.
        if (oldEntity.getWorkflowName().equals(newEntity.getWorkflowName())) {
            return;
        }

        // Every other property is copied from the old snapshot onto the new one, so the entry's
        // before and after values differ only in workflowName.
        BeanUtils.copyProperties(oldEntity, newEntity, new String[]{"workflowName"});

        // 日志实体
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_BASE);
        logEntity.setTargetId(oldEntity.getId() + "");
        // The target name is the requested name, not the reloaded one.
        logEntity.setTargetName(this.workflowName);
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(79590L, this.user.getLanguageId(), "修改审批流基础设置信息"));

        // 更改前
        logEntity.setOldValues(oldEntity);

        // 更改后
        logEntity.setNewValues(newEntity);

        // 写入日志
        WfpLogUtil.writeLog(logEntity, user);
    }
}
