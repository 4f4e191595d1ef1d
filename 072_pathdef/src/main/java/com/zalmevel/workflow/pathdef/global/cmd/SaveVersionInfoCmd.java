/*
 * Updates the version description of one workflow path record, writes a before/after audit log and
 * can activate that version, all inside one manually managed transaction. execute reads
 * "workflowId", "versionDesc" and "isActive" from the params map and loads the current record. It
 * then updates the record, re-reads it and passes both snapshots to doWriteLog. If activation is
 * requested, it runs SaveActiveIdCmd before committing. Any exception rolls back and yields false,
 * and the base-info cache is cleared whenever the transactional section was entered.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 保存版本信息cmd
 */
public class SaveVersionInfoCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Used only to record exceptions from the transactional section and its rollback.
     */
    private static Logger log = LoggerFactory.getLogger(SaveVersionInfoCmd.class);
    /**
     * Request values supplied through the constructor; only the keys "workflowId", "versionDesc"
     * and "isActive" are read.
     */
    private Map<String, Object> params;

    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private TypeInfoDao typeInfoDao;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * Being private, this leaves the two-argument constructor as the only way to build the command
     * with its params and user.
     */
    private SaveVersionInfoCmd() {

    }

    /**
     * The user field is not declared in this class, so it comes from AbstractCommonCommand; its
     * tenant key and language drive every lookup below.
     */
    public SaveVersionInfoCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long currentId = DataTransUtil.getLongValue(params.get("workflowId"));

        // Loaded before the transaction starts so the log keeps the pre-update values; if no
        // record exists, false is returned with no transaction opened and no cache cleared.
        WfpBaseInfoEntity oldEntity = baseInfoDao.getBaseInfo(currentId, user.getTenantKey(), ModuleUtil.getModule());
        if (oldEntity == null) {
            return false;
        }

        String versionDesc = DataTransUtil.null2String(params.get("versionDesc"));
        // Only id, description, tenant key and update time are set on the entity handed to
        // updateVersionInfo.
        WfpBaseInfoEntity wfpBaseInfoEntity = new WfpBaseInfoEntity();
        wfpBaseInfoEntity.setId(currentId);
        wfpBaseInfoEntity.setVersionDesc(versionDesc);
        wfpBaseInfoEntity.setTenantKey(user.getTenantKey());
        wfpBaseInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            baseInfoDao.updateVersionInfo(wfpBaseInfoEntity);
            // Re-read after the update within the open transaction, so the new snapshot logged
            // reflects the values just written.
            WfpBaseInfoEntity newEntity = baseInfoDao.getBaseInfo(wfpBaseInfoEntity.getId(), user.getTenantKey(), ModuleUtil.getModule());
            // 保存日志
            doWriteLog(oldEntity, newEntity);

            // 是否激活当前版本
            String isActive = DataTransUtil.null2String(params.get("isActive"));
            // Activation needs the exact string "true" and an old status of HISTORY; for example
            // "TRUE", or "true" on a non-history version, skips it.
            if ("true".equals(isActive) && WfpBaseStatus.HISTORY.equals(oldEntity.getStatus())) {
                // 获取当前主版本当前激活版本id。
                long activeWfId = workflowNewVersionUtil.getActiveWfId(currentId, user, false);
                // Runs before the commit below, so an exception thrown out of it reaches the catch
                // and triggers the rollback.
                CommandExecutorUtil.execute(new SaveActiveIdCmd(currentId, activeWfId, ModuleUtil.getModuleType(), DateTimeUtil.getCurrentDate(), user));
            }
            dataSourceTransactionManager.commit(transactionStatus);
        } catch (Exception e) {
            log.error("Exception", e);
            try {
                // transactionStatus is still null if getTransaction itself threw, so the rollback
                // is skipped in that case.
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                // A failed rollback is only logged, and the method still returns false.
                log.error("Exception", e1);
            }
            return false;
        } finally {
            // 更新数据后删除缓存。
            comInfoUtil.removeWfpBaseAllCache();
        }
        return true;
    }

    /**
     * 写日志
     *
     * @param oldEntity 旧实体
     * @param newEntity 新实体
     */
    private void doWriteLog(WfpBaseInfoEntity oldEntity, WfpBaseInfoEntity newEntity) {
        // Enriches both snapshots in place with display names before attaching them, so oldEntity
        // and newEntity are mutated by this call.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_BASE);
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(oldEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(79590L, user.getLanguageId(), "修改审批流基础设置信息"));

        // A type id of zero or less is shown with the localized label 55634; a positive id with no
        // matching type falls back to the id itself, e.g. "7".
        if (oldEntity.getWorkflowType() <= 0) {
            oldEntity.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), "其它"));
        } else {
            WfpTypeInfoEntity typeInfo = typeInfoDao.getTypeInfo(oldEntity.getWorkflowType(),
                    user.getTenantKey(), ModuleUtil.getModule());
            if (typeInfo != null) {
                oldEntity.setWorkflowTypeName(typeInfo.getTypeName());
            } else {
                oldEntity.setWorkflowTypeName(oldEntity.getWorkflowType() + "");
            }
        }

        // The sub-company name is filled only for a positive id whose lookup returns at least one
        // entry; otherwise it stays unset.
        if (oldEntity.getSubCompanyId() > 0) {
            List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION,
                    Arrays.asList(oldEntity.getSubCompanyId()),
                    user.getTenantKey());
            if (format.size() > 0) {
                oldEntity.setSubCompanyName(format.get(0).getName());
            }
        }
        oldEntity.setCreatorName(OrgUtil.getUser(oldEntity.getCreator()).getUserName());

        // Version numbers of zero or less are displayed as V1, so versionId 0 gives "V1" and
        // versionId 3 gives "V3".
        int versionId = oldEntity.getVersionId();
        if (versionId <= 0) {
            versionId = 1;
        }
        oldEntity.setVersionName("V" + versionId);

        // The active-version label has the form "V<version>:<activeWfId>"; with an active record
        // at version 2 and id 105 it reads "V2:105", and a missing record gives "V1:105".
        WfpBaseInfoEntity oldActiveEntity = baseInfoDao.getBaseInfo(oldEntity.getActiveWfId(), user.getTenantKey(),
                ModuleUtil.getModule());
        int oldActiveVersionId = oldActiveEntity == null || oldActiveEntity.getVersionId() <= 0 ? 1
                : oldActiveEntity.getVersionId();
        oldEntity.setActiveWfIdLog("V" + oldActiveVersionId + ":" + oldEntity.getActiveWfId());
        logEntity.setOldValues(oldEntity);

        // Repeats the old-snapshot enrichment for the re-read entity, so both sides of the log use
        // the same display rules.
        if (newEntity.getWorkflowType() <= 0) {
            newEntity.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), "其它"));
        } else {
            WfpTypeInfoEntity typeInfo = typeInfoDao.getTypeInfo(newEntity.getWorkflowType(), user.getTenantKey(),
                    ModuleUtil.getModule());
            if (typeInfo != null) {
                newEntity.setWorkflowTypeName(typeInfo.getTypeName());
            } else {
                newEntity.setWorkflowTypeName(newEntity.getWorkflowType() + "");
            }
        }
        if (newEntity.getSubCompanyId() > 0) {
            List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION,
                    Arrays.asList(newEntity.getSubCompanyId()),
                    user.getTenantKey());
            if (format.size() > 0) {
                newEntity.setSubCompanyName(format.get(0).getName());
            }
        }
        newEntity.setCreatorName(OrgUtil.getUser(newEntity.getCreator()).getUserName());
        int newVersionId = newEntity.getVersionId();
        if (newVersionId <= 0) {
            newVersionId = 1;
        }
        newEntity.setVersionName("V" + newVersionId);

        WfpBaseInfoEntity newActiveEntity = baseInfoDao.getBaseInfo(newEntity.getActiveWfId(), user.getTenantKey(),
                ModuleUtil.getModule());
        int newActiveVersionId = newActiveEntity == null || newActiveEntity.getVersionId() <= 0 ? 1
                : newActiveEntity.getVersionId();
        newEntity.setActiveWfIdLog("V" + newActiveVersionId + ":" + newEntity.getActiveWfId());
        logEntity.setNewValues(newEntity);
        // The log is written while the caller's transaction is still open, before its commit.
        WfpLogUtil.writeLog(logEntity, user);
    }

    /**
     * No framework log context is supplied; the audit entry comes only from doWriteLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
