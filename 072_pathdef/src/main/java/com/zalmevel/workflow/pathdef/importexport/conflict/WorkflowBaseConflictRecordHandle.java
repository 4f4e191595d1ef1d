/*
 * Acts as the workflow module's conflict handler for the import/export installer, filling the
 * framework's analysis hooks by delegating to the handler components injected below. Before
 * analysis, ConflictConfigHandle rewrites the conflict configs under the caller's real tenant and
 * employee. For each inserted, deleted or updated record, the richtext-template, history-record
 * and external-form handlers each return conflict records, which are concatenated in that order.
 * After analysis, ConflictRecordUtil clears its cache for the task. Every hook logs errors instead
 * of throwing and reports success, so a failure shows up only as fewer records or an unchanged
 * config.
 */
package com.zalmevel.workflow.pathdef.importexport.conflict;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ebuilder.common.installer.conflict.bean.EbInstallConflictRecord;
import com.zalmevel.ebuilder.common.installer.conflict.conflictrecord.ConflictRecordHandleAbstract;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusConflictContext;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusDeleteConflictContext;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusInsertConflictContext;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusUpdateConflictContext;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.WfStopWatch;
import com.zalmevel.workflow.pathdef.importexport.conflict.handler.ConflictConfigHandle;
import com.zalmevel.workflow.pathdef.importexport.conflict.handler.ExternalFormConflictHandle;
import com.zalmevel.workflow.pathdef.importexport.conflict.handler.HistoryRecordConflictHandle;
import com.zalmevel.workflow.pathdef.importexport.conflict.handler.RichtextTemplateConfictHandle;
import com.zalmevel.workflow.pathdef.importexport.conflict.util.ConflictRecordUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WorkflowBaseConflictRecordHandle extends ConflictRecordHandleAbstract {

    private static final Logger logger = LoggerFactory.getLogger(WorkflowBaseConflictRecordHandle.class);

    /**
     * Used only by preAnalysis, which has it rewrite the context's conflict configs in place.
     */
    @Autowired
    private ConflictConfigHandle conflictConfigHandle;
    @Autowired
    private RichtextTemplateConfictHandle richtextTemplateConfictHandle;
    @Autowired
    private HistoryRecordConflictHandle historyRecordConflictHandle;
    @Autowired
    private ExternalFormConflictHandle externalFormConflictHandle;
    /**
     * Used only by afterAnalysis, to drop the cache kept per task id, import target and user.
     */
    @Autowired
    private ConflictRecordUtil conflictRecordUtil;

    /**
     * Does no work beyond logging the task id, and always reports success.
     */
    @Override
    public WeaResult<Boolean> preCusData(EbEiCusConflictContext eiCusConflictContext) {
        logger.info("preCusData,taskId:{}",eiCusConflictContext.getTaskId());
        return WeaResult.success(true);
    }

    /**
     * Sets the target tenant key and employee id on TenantRpcContext before delegating, so calls
     * made by ConflictConfigHandle run for the real tenant and user. The finally block clears both
     * even when delegation throws, so the values do not stay on the thread for later work.
     * Exceptions are logged, and the result is still success.
     */
    @Override
    public WeaResult<Boolean> preAnalysis(EbEiCusConflictContext eiCusConflictContext) {
        logger.info("preAnalysis start,taskId:{},RealTenantKey:{},RealEmployeeId:{}",eiCusConflictContext.getTaskId(),eiCusConflictContext.getRealTenantKey(),eiCusConflictContext.getRealEmployeeId());
        // Started before the try, so the end log reports the whole elapsed time, including runs
        // that failed.
        WfStopWatch wfStopWatch = WfStopWatch.initAndStart("preAnalysis");
        try {
            //设置租户和用户
            TenantRpcContext.setTargetTenantKey(eiCusConflictContext.getRealTenantKey());
            TenantRpcContext.setTargetEmployeeId(eiCusConflictContext.getRealEmployeeId() + "");
            this.conflictConfigHandle.preAnalysis(eiCusConflictContext);
        }catch (Exception e){
            logger.error(e.getMessage(),e);
        }finally {
            TenantRpcContext.removeTargetTenantKey();
            TenantRpcContext.removeTargetEmployeeId();
        }
        logger.info("preAnalysis end,taskId:{},times:{}",eiCusConflictContext.getTaskId(), JSON.toJSONString(wfStopWatch.getTaskDetailInfo()));
        return WeaResult.success(true);
    }

    /**
     * Returns an empty string as its result without performing any check.
     */
    @Override
    public WeaResult<String> preAnalysisAuth(EbEiCusConflictContext eiCusConflictContext) {
        logger.info("preAnalysisAuth,taskId:{}",eiCusConflictContext.getTaskId());
        return WeaResult.success("");
    }

    /**
     * Collects the records of the three handlers into one list, in the order richtext template,
     * history record, external form. If one handler throws, the records already added are kept and
     * the later handlers are skipped. The partial list is still returned as success.
     */
    @Override
    public WeaResult<List<EbInstallConflictRecord>> insertAnalysis(EbEiCusInsertConflictContext insertConflictContext) {
        List<EbInstallConflictRecord> res = new ArrayList<>();
        try {
            WfStopWatch wfStopWatch = WfStopWatch.initAndStart("insertAnalysis");
            logger.info("insertAnalysis,taskId:{},tasktype:{},modulename:{},targetImportId:{}",insertConflictContext.getTaskId(),insertConflictContext.getTaskType(),insertConflictContext.getModuleName(),insertConflictContext.getTargetImportId());
            res.addAll(this.richtextTemplateConfictHandle.insertAnalysis(insertConflictContext));
            res.addAll(this.historyRecordConflictHandle.insertAnalysis(insertConflictContext));
            res.addAll(this.externalFormConflictHandle.insertAnalysis(insertConflictContext));
            logger.info("insertAnalysis end,taskId:{},times:{}",insertConflictContext.getTaskId(),JSON.toJSONString(wfStopWatch.getTaskDetailInfo()));
        }catch (Exception e){
            logger.error(e.getMessage(),e);
        }
        return WeaResult.success(res);
    }

    /**
     * Same merge as insertAnalysis, for a record that exists in the target and is being removed;
     * order and failure handling match.
     */
    @Override
    public WeaResult<List<EbInstallConflictRecord>> deleteAnalysis(EbEiCusDeleteConflictContext deleteConflictContext) {
        List<EbInstallConflictRecord> res = new ArrayList<>();
        try {
            WfStopWatch wfStopWatch = WfStopWatch.initAndStart("deleteAnalysis");
            logger.info("deleteAnalysis,taskId:{},tasktype:{},modulename:{},targetImportId:{}",deleteConflictContext.getTaskId(),deleteConflictContext.getTaskType(),deleteConflictContext.getModuleName(),deleteConflictContext.getTargetImportId());
            res.addAll(this.richtextTemplateConfictHandle.deleteAnalysis(deleteConflictContext));
            res.addAll(this.historyRecordConflictHandle.deleteAnalysis(deleteConflictContext));
            res.addAll(this.externalFormConflictHandle.deleteAnalysis(deleteConflictContext));
            logger.info("deleteAnalysis end,taskId:{},times:{}",deleteConflictContext.getTaskId(),JSON.toJSONString(wfStopWatch.getTaskDetailInfo()));
        }catch (Exception e){
            logger.error(e.getMessage(),e);
        }
        return WeaResult.success(res);
    }

    /**
     * Same merge for a record present both in the package and in the target; each handler reads
     * the package and current record from the context.
     */
    @Override
    public WeaResult<List<EbInstallConflictRecord>> updateAnalysis(EbEiCusUpdateConflictContext updateConflictContext) {
        List<EbInstallConflictRecord> res = new ArrayList<>();
        try {
            WfStopWatch wfStopWatch = WfStopWatch.initAndStart("updateAnalysis");
            logger.info("updateAnalysis,taskId:{},tasktype:{},modulename:{},targetImportId:{}",updateConflictContext.getTaskId(),updateConflictContext.getTaskType(),updateConflictContext.getModuleName(),updateConflictContext.getTargetImportId());
            res.addAll(this.richtextTemplateConfictHandle.updateAnalysis(updateConflictContext));
            res.addAll(this.historyRecordConflictHandle.updateAnalysis(updateConflictContext));
            res.addAll(this.externalFormConflictHandle.updateAnalysis(updateConflictContext));
            logger.info("updateAnalysis end,taskId:{},times:{}",updateConflictContext.getTaskId(),JSON.toJSONString(wfStopWatch.getTaskDetailInfo()));
        }catch (Exception e){
            logger.error(e.getMessage(),e);
        }
        return WeaResult.success(res);
    }

    /**
     * Resolves the real employee to a WeaUser and has ConflictRecordUtil clean the cache for this
     * task id and import target. A failure in either step is logged, and success is still
     * returned.
     */
    @Override
    public WeaResult<String> afterAnalysis(EbEiCusConflictContext eiCusConflictContext) {
        try {
            WfStopWatch wfStopWatch = WfStopWatch.initAndStart("afterAnalysis");
            logger.info("afterAnalysis,taskId:{},tasktype:{},modulename:{},targetImportId:{}",eiCusConflictContext.getTaskId(),eiCusConflictContext.getTaskType(),eiCusConflictContext.getModuleName(),eiCusConflictContext.getTargetImportId());
            WeaUser user = OrgUtil.getUser(eiCusConflictContext.getRealEmployeeId());
            this.conflictRecordUtil.cleanCache(eiCusConflictContext.getTaskId(),eiCusConflictContext.getTargetImportId(),user);
            logger.info("afterAnalysis end,taskId:{},times:{}",eiCusConflictContext.getTaskId(),JSON.toJSONString(wfStopWatch.getTaskDetailInfo()));
        }catch (Exception e){
            logger.error(e.getMessage(),e);
        }
        return WeaResult.success("");
    }

}
