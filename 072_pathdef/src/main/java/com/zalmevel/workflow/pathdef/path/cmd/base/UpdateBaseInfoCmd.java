/*
 * Updates a workflow's base settings inside a manually managed database transaction, then carries
 * the change to the workflow's other versions, its multilingual labels, the caches, and the remote
 * request-list and report services. The constructor receives the pre-update snapshot, the edited
 * entity and the acting user. execute writes the edited entity, reloads the stored row as the new
 * snapshot, and passes both snapshots to doWriteLog. doWriteLog fills in readable names on both
 * snapshots and writes an audit entry only when they differ in more than updateTime. Any exception
 * is logged, the open transaction is rolled back, and null is returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListUpdateRest;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCalculateReportRest;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class UpdateBaseInfoCmd extends AbstractCommonCommand<WfpBaseInfoEntity> {
    private static Logger log = LoggerFactory.getLogger(UpdateBaseInfoCmd.class);

    /**
     * Edited entity whose id selects the workflow; execute stamps updateTime and tenantKey onto it
     * and returns it on success.
     */
    private WfpBaseInfoEntity wfpBaseInfoEntity;

    /**
     * No business-log context is returned; the audit entry for this command is written by
     * doWriteLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @RpcReference(group = "workflow_engine")
    private WflRequestListUpdateRest wflRequestListUpdateRest;

    @RpcReference(group = "workflow_engine")
    private WfrCalculateReportRest wfrCalculateReportRest;

    @Autowired
    private TypeInfoDao typeInfoDao;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    private WfpMultiLangUtil multiLangUtil;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * Pre-update snapshot supplied by the caller; execute and doWriteLog dereference it without a
     * null check, and doWriteLog fills its display-name fields in place.
     */
    private WfpBaseInfoEntity oldEntity;

    @Autowired
    private DefaultMultiLangUtil defaultMultiLangUtil;

    public UpdateBaseInfoCmd(WfpBaseInfoEntity oldEntity, WfpBaseInfoEntity wfpBaseInfoEntity, WeaUser user) {
        this.oldEntity = oldEntity;
        this.wfpBaseInfoEntity = wfpBaseInfoEntity;
        this.user = user;
    }

    @Override
    public WfpBaseInfoEntity execute(CommandContext commandContext) {
        // A null entity or id 0 gives nothing to update, so null is returned before any
        // transaction is opened.
        if (wfpBaseInfoEntity == null || wfpBaseInfoEntity.getId() == 0) {
            return null;
        }

        long workflowId = wfpBaseInfoEntity.getId();

        wfpBaseInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpBaseInfoEntity.setTenantKey(user.getTenantKey());

        // Declared outside the try so that finally can see it; null means either no transaction
        // was opened or it was already committed.
        TransactionStatus transactionStatus = null;
        try {
            // 开启事务
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            // Every write from here to the commit shares the transaction opened above.
            baseInfoDao.updateBaseInfo(wfpBaseInfoEntity);

            // 工作流名称、描述信息同步多语言
            multiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname), workflowId, wfpBaseInfoEntity.getWorkflowName(), user);
            multiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc), workflowId, wfpBaseInfoEntity.getWorkflowDesc(), user);

            // Reloaded from the database so that the cross-version sync and the audit "after"
            // values use what was actually stored.
            WfpBaseInfoEntity newEntity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());
            List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
            // A list of one id means only this version exists and the cross-version sync is
            // skipped. With ids [10, 11, 12], the type, name, sub-company and stop data of the
            // stored row are copied to all three.
            if (allVersionWfId.size() > 1) {
                // 存在多个版本时，同步更新所有版本的基础信息
                baseInfoDao.updateAllVersionBaseInfo(allVersionWfId, newEntity.getWorkflowType(), newEntity.getWorkflowName(), newEntity.getSubCompanyId(), user.getTenantKey(), ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());
                // Runs as a separate command through CommandExecutorUtil, passing every version
                // id.
                CommandExecutorUtil.execute(new SyncWorkflowNameMultilangCmd(workflowId, allVersionWfId, user));

                baseInfoDao.updateAllVersionStopData(allVersionWfId, newEntity.getStopFlowData(), user.getTenantKey(), ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());

                //清理流程基础数据缓存
                comInfoUtil.removeWfpBaseAllCache();
            }

            // The request-list service, and in the workflow module the report service, are
            // notified only when the type changed. Both get the old type, the new type and every
            // version id.
            if (oldEntity.getWorkflowType() != newEntity.getWorkflowType()) {
                long oldType = oldEntity.getWorkflowType();
                long newType = newEntity.getWorkflowType();

                // 处理请求-流程关联相关数据
                wflRequestListUpdateRest.updateWorkflowType(oldType, newType, allVersionWfId,user.getTenantKey());

                // 处理流程-报表关联相关数据
                if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
                    wfrCalculateReportRest.updateWorkflowTypeNotify(oldType, newType, allVersionWfId,user.getTenantKey());
                }
            }

            //清理流程基础数据缓存
            comInfoUtil.removeWfpBaseCacheById(wfpBaseInfoEntity.getId());

            // 日志记录
            doWriteLog(oldEntity, newEntity);

            //处理工作流多语言
            defaultMultiLangUtil.handleWorkflowName(workflowId, allVersionWfId, user);
            // 提交事务
            dataSourceTransactionManager.commit(transactionStatus);
            // Cleared after commit so that finally does not roll back a committed transaction.
            transactionStatus = null;
            return wfpBaseInfoEntity;
        }catch (Exception e){
            // The exception is swallowed, so callers see only a null result.
            log.error("Exception", e);
        } finally {
            // 手动回滚事务
            try {
                // Rolls back only a transaction that was opened and not yet committed. A failure
                // while rolling back is just logged.
                if(dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            }catch (Exception e1){
                log.error("Exception", e1);
            }
        }

        // Reached only when an exception was caught.
        return null;
    }

    /**
     * 记录日志
     */
    private void doWriteLog(WfpBaseInfoEntity oldEntity, WfpBaseInfoEntity newEntity){
        // 日志实体
        WfpLogEntity logEntity = new WfpLogEntity();
        // The entry is filed under the PATH_BASE subtype, with the workflow id as target and the
        // edited name as target name.
        logEntity.setSmallType(WfpLogSmallType.PATH_BASE);
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(wfpBaseInfoEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(79590L,this.user.getLanguageId(),"修改审批流基础设置信息"));

        // 更改前
        if (oldEntity.getWorkflowType() <= 0) {
            oldEntity.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634L, this.user.getLanguageId(),"其它"));
        } else {
            WfpTypeInfoEntity typeInfo = typeInfoDao.getTypeInfo(oldEntity.getWorkflowType(), user.getTenantKey(), ModuleUtil.getModule());
            if (typeInfo != null) {
                oldEntity.setWorkflowTypeName(typeInfo.getTypeName());
            } else {
                oldEntity.setWorkflowTypeName(oldEntity.getWorkflowType() + "");
            }
        }
        // The sub-company name comes from the HRM organization browser lookup and stays unset if
        // the lookup returns nothing.
        if (oldEntity.getSubCompanyId() > 0) {
            List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(oldEntity.getSubCompanyId()), this.user.getTenantKey());
            if (format.size() > 0) {
                oldEntity.setSubCompanyName(format.get(0).getName());
            }
        }
        // A failed help-document lookup is logged at info level only, so the audit entry is still
        // written.
        if(oldEntity.getHelpDoc() > 0){
            try {
                workflowPathUtil.setHelpDocName(oldEntity, this.user);
            }catch (Exception e){
                log.info("UpdateBaseInfoCmd记录日志，获取文档浏览按钮回写异常，docId："+oldEntity.getHelpDoc() + "==异常:" + e.toString());
            }
        }
        oldEntity.setCreatorName(OrgUtil.getUser(oldEntity.getCreator()).getUserName());

        // 版本号
        int versionId = oldEntity.getVersionId();
        // A version of 0 or below is shown as "V1"; version 3 is shown as "V3".
        if (versionId <= 0) {
            versionId = 1;
        }
        oldEntity.setVersionName("V" + versionId);

        // Set after the display names are filled, so the entry shows readable values rather than
        // raw ids.
        logEntity.setOldValues(oldEntity);

        // 更改后
        if (newEntity.getWorkflowType() <= 0) {
            newEntity.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634L, this.user.getLanguageId(),"其它"));
        } else {
            // The same type, sub-company, help-document, creator and version resolution as above,
            // applied to the reloaded row.
            WfpTypeInfoEntity typeInfo = typeInfoDao.getTypeInfo(newEntity.getWorkflowType(), user.getTenantKey(), ModuleUtil.getModule());
            if (typeInfo != null) {
                newEntity.setWorkflowTypeName(typeInfo.getTypeName());
            } else {
                newEntity.setWorkflowTypeName(newEntity.getWorkflowType() + "");
            }
        }
        if (newEntity.getSubCompanyId() > 0) {
            List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(newEntity.getSubCompanyId()), this.user.getTenantKey());
            if (format.size() > 0) {
                newEntity.setSubCompanyName(format.get(0).getName());
            }
        }
        if(newEntity.getHelpDoc() > 0){
            try {
                workflowPathUtil.setHelpDocName(newEntity, this.user);
            }catch (Exception e){
                log.info("UpdateBaseInfoCmd记录日志，获取文档浏览按钮回写异常，docId："+newEntity.getHelpDoc() + "==异常:" + e.toString());
            }
        }
        newEntity.setCreatorName(OrgUtil.getUser(newEntity.getCreator()).getUserName());

        // 版本号
        int newVersionId = newEntity.getVersionId();
        if (newVersionId <= 0) {
            newVersionId = 1;
        }
        newEntity.setVersionName("V" + newVersionId);

        logEntity.setNewValues(newEntity);

        // 对比下保存前后的数据，一样就不记录日志了
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
        // 忽略字段
        filter.getExcludes().add("updateTime");

        // updateTime is excluded because the stored row always carries the new timestamp, so the
        // two snapshots would otherwise never match.
        String oldEntityJson = JSONObject.toJSONString(oldEntity, filter, new SerializerFeature[0]);
        String newEntityJson = JSONObject.toJSONString(newEntity, filter, new SerializerFeature[0]);
        // An identical before/after means nothing visible changed, so no entry is written.
        if (oldEntityJson.equals(newEntityJson)) {
            return;
        }

        // 写入日志
        WfpLogUtil.writeLog(logEntity, user);
    }
}
