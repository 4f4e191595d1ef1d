/*
 * Hooks workflow path definitions into a staged import installer. The installer framework calls
 * these stage methods, each with its own context. Most stages first put the tenant key into a
 * thread-local job context. They then hand the shared data map, table records or transfer map to
 * dedicated import handlers and update utilities. Failure callbacks roll back condition,
 * conformance and publish-operator data. The post stage clears module, type, external-form and
 * form-range caches after insert imports.
 */
package com.zalmevel.workflow.pathdef.importexport.impl;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.ebuilder.common.installer.handle.context.EbFailCallbackInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostTableInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPrePrimaryKeyInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreTableInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.pathdef.WfFormRangeCacheUtil;
import com.zalmevel.workflow.pathdef.authresp.util.AuthRespImportUpdateUtil;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.importexport.handler.AdditionSpecialHandle;
import com.zalmevel.workflow.pathdef.importexport.handler.ConditionImporHandle;
import com.zalmevel.workflow.pathdef.importexport.handler.ConformanceImportHandle;
import com.zalmevel.workflow.pathdef.importexport.handler.PubOperatorImportHandler;
import com.zalmevel.workflow.pathdef.importexport.handler.WfpBaseInfoImportHandler;
import com.zalmevel.workflow.pathdef.importexport.handler.WfpCustomLevelHandler;
import com.zalmevel.workflow.pathdef.importexport.handler.WfpLimitReceiverImportHandle;
import com.zalmevel.workflow.pathdef.importexport.handler.WfpRejectReasonHandler;
import com.zalmevel.workflow.pathdef.importexport.util.InstallerUpdateUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WorkflowInstallerHandleServiceImpl implements EbInstallerHandleService {
    private static Logger log = LoggerFactory.getLogger(WorkflowPackingHandleServiceImpl.class);
    /**
     * Import types compared against the context's import type in doCleanCache. Only an exact,
     * case-sensitive match on the insert value triggers cache clearing.
     */
    private static final String INSERT_FLAG = "insert";

    private static final String UPDATE_FLAG = "update";

    /**
     * Used only to drop the whole workflow type cache after an insert import.
     */
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * Used to delete the workflow-type entry of the module cache for the importing tenant.
     */
    @Autowired
    private BaseCache baseCache;

    @Autowired
    private WfpBaseInfoImportHandler wfpBaseInfoImportHandler;

    @Autowired
    private AdditionSpecialHandle additionSpecialHandle;

    @Autowired
    private ConditionImporHandle conditionImporHandle;

    @Autowired
    private PubOperatorImportHandler pubOperatorImportHandler;

    @Autowired
    private WfpCustomLevelHandler customLevelHandler;

    @Autowired
    private ConformanceImportHandle conformanceImportHandle;

    @Autowired
    private WfpLimitReceiverImportHandle wfpLimitReceiverImportHandle;

    @Autowired
    private WfpExternalFormUtil wfpExternalFormUtil;

    @Autowired
    private InstallerUpdateUtil installerUpdateUtil;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private WfFormRangeCacheUtil formRangeCacheUtil;

    @Autowired
    AuthRespImportUpdateUtil authRespImportUpdateUtil;

    @Autowired
    private WfpRejectReasonHandler wfpRejectReasonHandler;


    /**
     * 主键更新前置处理 包括dataMap的流程更新 以及 发布流程的更新
     */
    public boolean prePrimaryKeyHandle(EbPrePrimaryKeyInstallerServiceContext primaryKeyInsallerServiceContext){
        // Unlike the other stages, this one does not set the tenant thread context. Both updates
        // work on the same data map: definitions first, then the publish data combined with the
        // export configs. It always returns true, and exceptions propagate to the caller.
        log.info("prePrimaryKeyHandle taskId:{},ietype:{}",primaryKeyInsallerServiceContext.getTaskId(),primaryKeyInsallerServiceContext.getIetype());
        //更新流程定义到模块中
        installerUpdateUtil.processDefData(primaryKeyInsallerServiceContext.getDataMap());
        //更新发布流程的打包模块信息
        installerUpdateUtil.processPubData(primaryKeyInsallerServiceContext.getDataMap(),primaryKeyInsallerServiceContext.getExportConfigs());
        return true;
    }

    public boolean preHandle( EbPreInstallerServiceContext ebPreInstallerContext ){
        String taskId = DataTransUtil.null2String(ebPreInstallerContext.getTaskId());
        log.info("preHandle taskId:{},ietype:{}",taskId,ebPreInstallerContext.getIetype());
        // Stores the tenant key in the thread-local job key context before any handler runs on
        // this thread.
        MainThreadTagContainer.jobKeyThreadContext.set(ebPreInstallerContext.getTenantKey());

        // Base info is set on the context before the condition and conformance pre-handlers are
        // invoked.
        installerUpdateUtil.setBaseInfo(ebPreInstallerContext);

        //条件基本信息
        conditionImporHandle.preHandle(ebPreInstallerContext);

        //简要
        conformanceImportHandle.preHandle(ebPreInstallerContext);

        return true;
    }

    /**
     * Adjusts the main data map before it is written. It sets auth-response ids, then app or
     * module fields, then removes null data, then applies conditions. Removing null data first
     * means condition handling only sees cleaned entries. The result comes from the interface
     * default, not a fixed true.
     */
    @Override
    public boolean preMainHandle(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {

        log.info("preMainHandle taskId:{},ietype:{}",ebPreMainInstallerServiceContext.getTaskId(),ebPreMainInstallerServiceContext.getIetype());

        MainThreadTagContainer.jobKeyThreadContext.set(ebPreMainInstallerServiceContext.getTenantKey());

        // The comparison ignores case, so an ietype of "EBuilder" or "EBUILDER" also takes the
        // self-built application branch. Any other value, including null, maps to a module type
        // through getModuleType.
        boolean isFromEb = "ebuilder".equalsIgnoreCase(ebPreMainInstallerServiceContext.getIetype());

        //授权响应
        authRespImportUpdateUtil.replaceAuthRespBaseFirstId(ebPreMainInstallerServiceContext);

        if(isFromEb){
            //自建应用设置
            installerUpdateUtil.processEbBaseField(ebPreMainInstallerServiceContext);
        } else {
            //拿类型设置
            installerUpdateUtil.processModuleField(ebPreMainInstallerServiceContext.getDataMap(),installerUpdateUtil.getModuleType(ebPreMainInstallerServiceContext.getIetype()));
        }

        //删除空数据
        installerUpdateUtil.delNullData(ebPreMainInstallerServiceContext.getDataMap());

        //条件具体设置
        conditionImporHandle.execute(ebPreMainInstallerServiceContext);

        //发布操作人
        try {
            // Both calls share one try block. If the publish operator handler throws, the addition
            // handler is skipped for this import. The error is only logged, so layout and
            // reject-reason processing still run.
            pubOperatorImportHandler.execute(ebPreMainInstallerServiceContext);
            additionSpecialHandle.execute(ebPreMainInstallerServiceContext);
        } catch (Exception e){
            log.error("[preMainHandle]附加操作报错",e);
        }

        //移动端版式
        installerUpdateUtil.processLayoutField(ebPreMainInstallerServiceContext);

        //初始化驳回原因数据
        wfpRejectReasonHandler.execute(ebPreMainInstallerServiceContext, true);

        // Delegates the return value to the interface default implementation.
        return EbInstallerHandleService.super.preMainHandle(ebPreMainInstallerServiceContext);
    }

    /**
     * Undoes the condition and conformance data written during this import. Those two rollbacks
     * are not guarded, so an exception in either stops the remaining steps.
     */
    @Override
    public void failCallBack(EbFailCallbackInstallerServiceContext ebFailCallbackInstallerServiceContext) {
        log.info("failCallBack taskId:{},ietype:{}",ebFailCallbackInstallerServiceContext.getTaskId(),
                ebFailCallbackInstallerServiceContext.getIetype());
        MainThreadTagContainer.jobKeyThreadContext.set(ebFailCallbackInstallerServiceContext.getTenantKey());

        //条件回滚
        conditionImporHandle.rollback(ebFailCallbackInstallerServiceContext);

        //简要回滚
        conformanceImportHandle.rollback(ebFailCallbackInstallerServiceContext);

        //附加操作
        try {
            // A failure in the publish operator callback is logged and does not prevent the
            // default fail callback from running.
            pubOperatorImportHandler.callback(ebFailCallbackInstallerServiceContext);
        } catch (Exception e){
            log.error("[failCallBack]附加操作报错",e);
        }

        EbInstallerHandleService.super.failCallBack(ebFailCallbackInstallerServiceContext);
    }


    /**
     * The base info table handler runs before the custom signing level handler. Any exception from
     * either propagates, because nothing here catches it. It always returns true when both
     * succeed.
     */
    public boolean preTableHandle(EbPreTableInstallerServiceContext ebPreTableInstallerServiceContext){
        log.info("preTableHandle taskId:{},ietype:{}",ebPreTableInstallerServiceContext.getTaskId(),ebPreTableInstallerServiceContext.getIetype());
        MainThreadTagContainer.jobKeyThreadContext.set(ebPreTableInstallerServiceContext.getTenantKey());
        //对基础信息表进行处理
        wfpBaseInfoImportHandler.execute(ebPreTableInstallerServiceContext);

        //自定义签字节点的信息需要另外处理
        customLevelHandler.execute(ebPreTableInstallerServiceContext);
        return true;
    }

    /**
     * All work is inside the try block, so a cache-clearing failure never fails the import. The
     * method returns true either way.
     */
    public boolean postHandle(EbPostInstallerServiceContext context) {
        try {
            log.info("postHandle taskId:{},ietype:{}",context.getTaskId(),context.getIetype());
            MainThreadTagContainer.jobKeyThreadContext.set(context.getTenantKey());
            doCleanCache(context);
        } catch (Exception e){
            // Collects the old and new export ids, tenant and employee id so the error log
            // identifies which import failed.
            String paramStr = "==oldExportId:"+context.getOldExportId()+"==newExportId"+context.getNewExportId()+"==tenantKey:"+
                    context.getTenantKey()+"==userId:"+context.getEmployeeId();
            log.error("wfp==WorkflowPackingHandleServiceImpl清除缓存失败!==paramStr:"+paramStr, e);
        }

        return true;
    }

    /**
     * 处理缓存
     */
    private void doCleanCache(EbPostInstallerServiceContext context) {
        // Only the insert branch does work; any other import type, including null, leaves all
        // caches untouched.
        String importType = context.getImportType();
        // A null tenant key is normalised to a string before being lowercased for the module cache
        // field.
        String tenantKey = DataTransUtil.null2String(context.getTenantKey());
        if(INSERT_FLAG.equals(importType)){
            //模块缓存清除
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TYPE",tenantKey.toLowerCase());
            //清除工作流类型缓存
            comInfoUtil.removeWfpTypeAllCache();

            //清除外部单据缓存及表单范围缓存
            List<Long> workflowIds = installerUpdateUtil.getWorkflowIds(context.getDataMap());
            // For each workflow id taken from the data map, the external form cache is cleared for
            // the importing employee's user. The base info is then read for the tenant and current
            // module. The form range cache, keyed by user rather than workflow, is cleared only
            // when that workflow chooses a form range. With several such workflows it is cleared
            // once per workflow.
            workflowIds.forEach(workflowId -> {
                wfpExternalFormUtil.deleteExternalFormCache(workflowId,OrgUtil.getUser(context.getEmployeeId()));
                WfpBaseInfoEntity baseInfo = baseInfoDao.getBaseInfo(workflowId, tenantKey, ModuleUtil.getModule());
                // Skips workflows whose base info is not found for this tenant and module.
                if(baseInfo != null && WfFormRangeCacheUtil.isChooseFormRangeByEntity(baseInfo)){
                    formRangeCacheUtil.deleteCaChe(OrgUtil.getUser(context.getEmployeeId()));
                }
            });
        }else if(UPDATE_FLAG.equals(importType)){
        }
    }


    /**
     * 动态表的后置处理 一般用于数据的回写
     */
    public boolean postTableHandle(EbPostTableInstallerServiceContext ebPostTableInstallerServiceContext){
        // Runs after a dynamic table is written. Limit receiver data is set for every table.
        // Source info is recorded only for records of the workflow base table.
        log.info("postTableHandle taskId:{},ietype:{}",ebPostTableInstallerServiceContext.getTaskId(),ebPostTableInstallerServiceContext.getIetype());
        MainThreadTagContainer.jobKeyThreadContext.set(ebPostTableInstallerServiceContext.getTenantKey());
        //设置限定接收人数据
        try {
            // Errors from the limit receiver handler are logged with the export ids, tenant and
            // employee, then swallowed so source info handling still runs.
            wfpLimitReceiverImportHandle.execute(ebPostTableInstallerServiceContext);
        } catch (Exception e){
            String paramStr = "==oldExportId:"+ebPostTableInstallerServiceContext.getOldExportId()+"==newExportId"+ebPostTableInstallerServiceContext.getNewExportId()+"==tenantKey:"+
                    ebPostTableInstallerServiceContext.getTenantKey()+"==userId:"+ebPostTableInstallerServiceContext.getEmployeeId();
            log.error("===WorkflowPackingHandleServiceImpl----postTableHandle执行失败!==paramStr:"+paramStr,e);
        }
        //获取主表流程ID
        if("wfp_base".equalsIgnoreCase(ebPostTableInstallerServiceContext.getTableName())){
            // Only reached when the table name equals "wfp_base" ignoring case. A null record list
            // is skipped.
            List<Map<String, Object>> records = ebPostTableInstallerServiceContext.getRecords();
            if(Objects.nonNull(records)){
                records.forEach(dMap -> {
                    // Each record's id is read as the workflow id. For example, a record with id
                    // "1001" registers source info for workflow 1001 in the transfer map, together
                    // with the importing employee's id.
                    long currWorkflowId = DataTransUtil.getLongValue(dMap.get("id"));
                    installerUpdateUtil.addSourceInfo(ebPostTableInstallerServiceContext.getTransferMap(),currWorkflowId,ebPostTableInstallerServiceContext.getEmployeeId());
                });
            }
        }
        // Always returns true, whether or not the limit receiver handler failed.
        return true;
    }

}
