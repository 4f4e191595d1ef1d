/*
 * Saves the exception-handling part of the tenant's base settings for the current module. execute
 * tags each submitted user entry, stores the list through the multi-org helper, and keeps the
 * returned key as the handle-user reference. If the tenant has no settings record, it inserts a
 * full record with defaults and a default flow page title, caches it and logs an add. Otherwise it
 * removes the cached settings, logs the old and new exception values as an update, and updates the
 * exception columns. The DAO's row count is returned.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetExceptionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.engine.applyset.util.base.BaseSetLogValueUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * Description: 保存基础设置的异常处理配置
 */
public class UpdateExceptionHandleSetCmd extends AbstractCommonCommand<Long> {

    @Autowired
    BaseSetDao baseSetDao;

    @Autowired
    MultiOrgUtil multiOrgUtil;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    BaseSetLogValueUtil baseSetLogValueUtil;

    /**
     * Submitted exception settings; execute writes the tenant key, handle-user key and module into
     * this object, so the caller's instance is changed.
     */
    private WfpApplyBaseSetExceptionEntity exceptionHandleEntity;

    public UpdateExceptionHandleSetCmd(WfpApplyBaseSetExceptionEntity exceptionHandleEntity, WeaUser user) {
        this.exceptionHandleEntity = exceptionHandleEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // The tenant key is always taken from the current user, whatever the caller sent.
        exceptionHandleEntity.setTenantKey(user.getTenantKey());

        WfpApplyBaseSetExceptionEntity oldExceptionEntity = baseSetDao.getExceptionHandleEntity(ModuleUtil.getModule(),
            user.getTenantKey());

        // -1 means no stored user list yet; it decides between addData and updateData below.
        long foreignKey = -1L;

        String oldUser = "";
        // The stored handle user is a numeric multi-org key, parsed with Long.parseLong, which
        // throws if it is not a number. oldUser becomes its readable form for the update log and
        // stays empty when nothing was stored.
        if (null != oldExceptionEntity && null != oldExceptionEntity.getExceptionHandleUser()) {
            foreignKey = Long.parseLong(oldExceptionEntity.getExceptionHandleUser());
            oldUser = baseSetLogValueUtil.getOldUserLogValue(oldExceptionEntity.getExceptionHandleUser(), user);

        }
        // 人员批量处理
        List<Map<String, Object>> exceptionHandleUserBrowser = exceptionHandleEntity.getExceptionHandleUserBrowser();
        // Marks every entry as a user before the list goes to the multi-org helper; a null or
        // empty list is passed on unchanged.
        if (null != exceptionHandleUserBrowser && exceptionHandleUserBrowser.size() > 0) {
            for (int i = 0; i < exceptionHandleUserBrowser.size(); i++) {
                exceptionHandleUserBrowser.get(i).put("_entityType", "user");
            }
        }

        // Reuses the old key for an update, otherwise creates new multi-org data; either way the
        // returned key becomes the stored reference.
        if (foreignKey == -1L) {
            foreignKey = multiOrgUtil.addData(exceptionHandleUserBrowser, MultiOrgSceneEnum.WFP_BASSET_PATH_AUTH,
                user);
        } else {
            foreignKey = multiOrgUtil.updateData(foreignKey, exceptionHandleUserBrowser,
                MultiOrgSceneEnum.WFP_BASSET_PATH_AUTH, user);
        }

        exceptionHandleEntity.setExceptionHandleUser(foreignKey + "");
        // No settings record yet: insert a complete row so the other base settings receive
        // defaults as well.
        if (null == oldExceptionEntity) {
            // 新增数据
            WfpApplyBaseSetEntity wfpApplyBaseSetEntity = new WfpApplyBaseSetEntity();
            wfpApplyBaseSetEntity.setId(IdGenerator.generate());
            // 创建
            wfpApplyBaseSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpApplyBaseSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpApplyBaseSetEntity.setCreator(user.getUserId());
            wfpApplyBaseSetEntity.setTenantKey(user.getTenantKey());
            wfpApplyBaseSetEntity.setExceptionHandleUser(foreignKey + "");
            wfpApplyBaseSetEntity.setExceptionHandleIsOpen(exceptionHandleEntity.getExceptionHandleIsOpen());
            wfpApplyBaseSetEntity.setExceptionHandleWay(exceptionHandleEntity.getExceptionHandleWay());
            wfpApplyBaseSetEntity
                .setExceptionHandleUserLogValue(baseSetLogValueUtil.getNewUserLogValue(exceptionHandleUserBrowser));
            wfpApplyBaseSetEntity.setPersonalApprove(0);
            wfpApplyBaseSetEntity.setAutoProcIsOpen(1);
            wfpApplyBaseSetEntity.setAuthorityTransfer(0);
            String flowPageTitle =
                "<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>";
            wfpApplyBaseSetEntity.setFlowPageTitle(flowPageTitle);
            wfpApplyBaseSetEntity.setSdkModule(ModuleUtil.getModule());
            //缓存新增值
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET",
                    user.getTenantKeyLower(),wfpApplyBaseSetEntity, WfpCacheKey.getTableName("WORKFLOW_APPLYSET"));
            // The insert runs before the title is replaced below, so the database gets the coded
            // template and only the log sees the readable one.
            long row = baseSetDao.addBaseSetInfo(wfpApplyBaseSetEntity);

            // 日志中展示标题的可读形式
            flowPageTitle = "<p style='display:inline'>&nbsp;<span>$审批标题$</span>&nbsp;-&nbsp;<span>$当前节点名称$</span>&nbsp;</p>";
            wfpApplyBaseSetEntity.setFlowPageTitle(flowPageTitle);
            // A null old value makes this an ADD log entry.
            writeLog(null, wfpApplyBaseSetEntity);

            return row;
        } else {
            // The cached settings for this tenant and module are removed rather than replaced
            // before the update.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET",
                    user.getTenantKeyLower());
            // The log is built from the submitted browser list and the stored values, before the
            // database update runs.
            weritUpdateLog(exceptionHandleEntity, oldExceptionEntity, oldUser);
            exceptionHandleEntity.setSdkModule(ModuleUtil.getModule());
            // Only the exception-handling columns are written here; the affected row count is
            // returned.
            long row = baseSetDao.updateExceptionHandle(exceptionHandleEntity);
            return row;
        }


    }

    /**
     * Builds one log entry for the apply base-settings target, with newValue's id as target and a
     * translated base-settings label. A null oldValue marks an add, otherwise an update; the
     * method returns early only when both values are null.
     */
    private void writeLog(WfpApplyBaseSetEntity oldValue, WfpApplyBaseSetEntity newValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.APPLY_BASESET);
        logEntity.setTargetId(newValue.getId() + "");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(65942, "基础设置"));
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(65942, "基础设置"));
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * Copies only the open flag, handling way and user display value of each side into
     * base-setting entities, so the log shows just these fields. The new user value is rendered
     * from the submitted list and the old one comes from oldUser. The entry is written even when
     * nothing changed.
     */
    private void weritUpdateLog(WfpApplyBaseSetExceptionEntity newValue, WfpApplyBaseSetExceptionEntity oldValue,
        String oldUser) {
        WfpApplyBaseSetEntity newApplyValue = new WfpApplyBaseSetEntity();
        WfpApplyBaseSetEntity oldApplyValue = new WfpApplyBaseSetEntity();
        newApplyValue.setExceptionHandleIsOpen(newValue.getExceptionHandleIsOpen());
        newApplyValue.setExceptionHandleWay(newValue.getExceptionHandleWay());
        newApplyValue.setExceptionHandleUserLogValue(
                baseSetLogValueUtil.getNewUserLogValue(newValue.getExceptionHandleUserBrowser()));

        oldApplyValue.setExceptionHandleIsOpen(oldValue.getExceptionHandleIsOpen());
        oldApplyValue.setExceptionHandleWay(oldValue.getExceptionHandleWay());
        oldApplyValue.setExceptionHandleUserLogValue(oldUser);

        writeLog(oldApplyValue,newApplyValue);
    }

}
