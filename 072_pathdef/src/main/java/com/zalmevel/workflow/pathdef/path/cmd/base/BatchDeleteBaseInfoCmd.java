/*
 * Deletes a batch of workflow definitions, each with all of its versions, inside one manual
 * database transaction, then writes operation and deletion logs. execute first screens each
 * requested id by checking every version for module links and for existing front-end data. It
 * collects the ids that pass and soft-deletes their base info in pages. For the template-status
 * ids it also deletes the nodes and links. A delete message is sent only after the commit, and the
 * finally block clears the version and base-info caches whether the transaction committed or
 * rolled back.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogScene;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfBaseInfoDeleteTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseNoteMsgEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpDeleteResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpDelLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.engine.log.dao.DelLogDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.basenote.BaseNoteMsgDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 批量删除工作流
 */
public class BatchDeleteBaseInfoCmd extends AbstractCommonCommand<WfpDeleteResultEntity> {

    private static final Logger log = LoggerFactory.getLogger(BatchDeleteBaseInfoCmd.class);

    @Autowired
    private WorkflowPathUtil workflowPathUtil;
    /**
     * Root workflow ids as the caller passed them; each is expanded to all of its versions in
     * execute.
     */
    private List<Long> deleteteIds;
    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private TypeInfoDao typeInfoDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    /**
     * Remote engine service, used only to count front-end data rows for the version ids.
     */
    @RpcReference(group = "workflow_engine")
    private WfcOperateDataRest wfcOperateDataRest;
    @Autowired
    private WfpFormUtil wfpFormUtil;
    @Autowired
    private BaseNoteMsgDao baseNoteMsgDao;
    @Autowired
    private DelLogDao delLogDao;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    /**
     * When true, each deleted page also gets its form-relation delete type updated so the linked
     * forms follow the workflow.
     */
    private boolean deleteForm;
    /**
     * Selects the failure mode: true aborts the whole call on the first blocked id, false records
     * the blocked id in failedDataList and moves on.
     */
    private boolean singleDelete;
    @Autowired
    private PublicFlowNodeDao nodeDao;
    @Autowired
    private NodeLinkDao linkDao;

    /**
     * Returns no log context, because the command writes its own operation and deletion logs in
     * doWriteLog.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public BatchDeleteBaseInfoCmd(List<Long> deleteteIds, WeaUser user, boolean deleteForm, boolean singleDelete) {
       this.deleteteIds = deleteteIds;
       // user is the inherited field from AbstractCommonCommand; every tenant, language and
       // operator value below is read from it.
       this.user = user;
       this.deleteForm = deleteForm;
       this.singleDelete = singleDelete;
    }

    @Override
    public WfpDeleteResultEntity execute(CommandContext commandContext) {
        WfpDeleteResultEntity resultEntity = new WfpDeleteResultEntity();
        // The result starts as failed, so every early return reports failure unless the
        // transaction commits.
        resultEntity.setSuccess(false);
        if(deleteteIds == null || deleteteIds.size() == 0){
            resultEntity.setMsg(SystemEnv.getHtmlLabelName(107370L, "参数异常"));
            return resultEntity;
        }

        List<Long> logIds = new ArrayList<>();
        List<Long> allIds = new ArrayList<>();
        List<Map<String, Object>> failedDataList = new ArrayList<>();
        // Example: ids [10, 20], where 10 has versions [10, 11] and 20 has front-end data, in
        // batch mode. This ends with logIds [10], allIds [10, 11], one failed entry, and
        // successCount 1 with failedCount 1.
        for (long workflowId : deleteteIds){
            // The checks below run against every version, so a link or data row on any single
            // version blocks the whole workflow.
            List<Long> workflowIds = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
            List<WfpBaseNoteMsgEntity> noteMsgEntityList = baseNoteMsgDao.selectByWorkflowIds(workflowIds, user.getTenantKey());
            if(noteMsgEntityList.size() > 0){
                log.info("审批流被其他模块关联，不能删除，workflowIds：" + workflowIds);
                if(singleDelete){
                    resultEntity.setMsg(SystemEnv.getHtmlLabelName(256578L, "工作流被其他模块关联，不能删除！"));
                    return resultEntity;
                }else{
                    appendFailedData(workflowId, failedDataList, SystemEnv.getHtmlLabelName(256578L, "工作流被其他模块关联，不能删除！"));
                    continue;
                }
            }

            int total = wfcOperateDataRest.getCountByWorkflowIds(workflowIds);
            if(total > 0){
                log.info("审批流有前台数据，不能删除，workflowIds：" + workflowIds + "==total:" + total);
                if(singleDelete){
                    resultEntity.setMsg(SystemEnv.getHtmlLabelName(256581L, "工作流有前台数据，不能删除！"));
                    return resultEntity;
                }else{
                    appendFailedData(workflowId, failedDataList, SystemEnv.getHtmlLabelName(256581L, "工作流有前台数据，不能删除！"));
                    continue;
                }
            }

            // logIds keeps only the requested root id, for logging, while allIds receives every
            // version id, for deletion.
            logIds.add(workflowId);
            allIds.addAll(workflowIds);
        }

        //构建其它参数
        Map<String, Object> otherParams = new HashMap<>();
        // The counts are attached before the empty check, so a batch where everything was blocked
        // still returns the per-id failure reasons. failedCount can be lower than the number of
        // blocked ids, because appendFailedData skips ids it cannot resolve.
        otherParams.put("successCount", logIds.size());
        otherParams.put("failedCount", failedDataList.size());
        otherParams.put("failedDataList", failedDataList);
        resultEntity.setOtherParams(otherParams);

        // No cache clearing happens on this path or on the earlier returns, because the
        // try/finally has not been entered yet.
        if(allIds.size() == 0){
            log.error("可以删除的审批流id为空！");
            resultEntity.setMsg(SystemEnv.getHtmlLabelName(57831L, "删除失败!"));
            return resultEntity;
        }
        TransactionStatus transactionStatus = null;
        // Everything from the base-info delete up to commit shares one transaction, so a failure
        // in node, link or log writing also undoes the base-info delete.
        try {
            //开启事务
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            //批量删除基础信息
            allIds = allIds.stream().distinct().collect(Collectors.toList());
            //筛选出模板的id
            List<Long> templateIds = filterTemplateIds(allIds);
            // Template ids were read just before this, because filterTemplateIds only matches rows
            // whose delete_type is still 0. The ids are handed over as sublists in tempList.
            WorkflowPageUtil.wrapperPageExecute(allIds, tempList -> {
                baseInfoDao.deleteBatchByIds(DateTimeUtil.getCurrentDate(), user.getUserId(), tempList, user.getTenantKey(), ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());
                //如果勾选了连带删除表单，需要处理
                if(deleteForm){
                    //批量修改表单是否能单独删除的状态
                    wfpFormUtil.batchUpdateFormRelateDelType(tempList, 1, true, user);
                }
            });
            //删除流程节点和路径信息
            deleteNodeAndLink(templateIds);

            // Ids can repeat if the caller passed duplicates, so they are de-duplicated to avoid
            // writing two logs for one workflow.
            logIds = logIds.stream().distinct().collect(Collectors.toList());
            //记录日志
            doWriteLog(logIds);

            //提交事务
            dataSourceTransactionManager.commit(transactionStatus);
            resultEntity.setSuccess(true);
            resultEntity.setMsg(SystemEnv.getHtmlLabelName(53540L, "删除成功！"));

            //发送审批流删除消息
            try{
                // The message is sent after commit, and a failure here is only logged; the result
                // stays successful.
                workflowPathUtil.sendDeleteTypeMsg(allIds, WfBaseInfoDeleteTypeEnum.DELETE_TO_RECYCLE, user);
            }catch (Exception e){
                log.error("Exception", e);
            }
            return resultEntity;
        }catch (Exception e){
            // Any failure above before the commit completes is reported as a general error.
            log.error("Exception", e);
            try{
                // transactionStatus is still null if getTransaction itself threw, and in that case
                // there is nothing to roll back.
                if(dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            }catch (Exception exception){
                log.error("Exception", exception);
            }

            resultEntity.setSuccess(false);
            resultEntity.setMsg(SystemEnv.getHtmlLabelName(184610L, "程序发生异常，请联系管理员！"));
            return resultEntity;
        }finally {
            //清除审批流所有版本缓存
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_ALL_VERSION_WORKFLOWID_" + user.getTenantKeyLower());
            comInfoUtil.removeWfpBaseAllCache();
        }
    }

    /**
     * 构建删除日志
     * @param deleteteIds
     */
    private void doWriteLog(List<Long> deleteteIds){
        // Receives root ids only, so logs are written per requested workflow rather than per
        // version.
        if(deleteteIds.size() == 0){
            return ;
        }
        //删除的时候要分批添加日志
        List<WfpDelLogEntity> delLogList = new ArrayList<>();
        // The client IP stays empty when the command runs outside a servlet request, for example
        // from a background thread.
        String clientIp = "";
        RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
        if(requestAttributes instanceof ServletRequestAttributes){
            HttpServletRequest request = ((ServletRequestAttributes)requestAttributes).getRequest();
            clientIp = ElogUtils.getIp(request);
        }

        List<Long> logIdList = new ArrayList<>();
        List<WfpBaseInfoEntity> baseEntityList = new ArrayList<>();
        //记录日志
        WorkflowPageUtil.wrapperPageExecute(deleteteIds, tempList -> {
            //查询已有删除记录的审批流id
            List<Long> tempLogIdList = delLogDao.selectWfIdsByWorkflowIds(tempList, user.getTenantKey(),WfpLogScene.DEL_PAT.getType());
            logIdList.addAll(tempLogIdList);
            List<WfpBaseInfoEntity> tempEntityList = baseInfoDao.getBaseInfoListByIds(tempList, user.getTenantKey(), ModuleUtil.getModule());
            baseEntityList.addAll(tempEntityList);
        });
        // Each entity is enriched with display names before it becomes the old-value snapshot of
        // the operation log.
        for(WfpBaseInfoEntity oldEntity : baseEntityList){
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.PATH);
            logEntity.setTargetId(oldEntity.getId()+"");
            logEntity.setTargetName(oldEntity.getWorkflowName());
            logEntity.setOperateType(WfLogOperateType.DELETE_TO_RECYCLE);
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(184611L, "删除审批流"));

            //没有流程类型默认为：其它
            if(oldEntity.getWorkflowType() <= 0L){
                oldEntity.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), "其它"));
            }else{
                WfpTypeInfoEntity typeInfo = typeInfoDao.getTypeInfo(oldEntity.getWorkflowType(), user.getTenantKey(), ModuleUtil.getModule());
                //也有类型被删除的可能性，这里也做一下处理
                if(typeInfo != null){
                    oldEntity.setWorkflowTypeName(typeInfo.getTypeName());
                }else{
                    // When the type row is gone, the raw type id is logged as its name, so the log
                    // entry still identifies it.
                    oldEntity.setWorkflowTypeName(oldEntity.getWorkflowType() + "");
                }
            }
            if(oldEntity.getSubCompanyId() > 0L){
                List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(oldEntity.getSubCompanyId()), user.getTenantKey());
                if(format.size() > 0){
                    oldEntity.setSubCompanyName(format.get(0).getName());
                }
            }

            // A failure to resolve the help document name is only logged at info level and does
            // not abort the delete.
            if (oldEntity.getHelpDoc() > 0L){
                try{
                    workflowPathUtil.setHelpDocName(oldEntity, user);
                }catch (Exception e){
                    log.info("BatchDeleteBaseInfoCmd记录日志，获取文档浏览按钮回写异常，docId：" + oldEntity.getHelpDoc() + "==异常:" + e.toString());
                }
            }
            oldEntity.setCreatorName(OrgUtil.getUser(oldEntity.getCreator()).getUserName());
            int versionId = oldEntity.getVersionId();
            // Versions of zero or below are shown as the first version: 0 gives "V1" and 3 gives
            // "V3".
            if(versionId <= 0){
                versionId = 1;
            }
            oldEntity.setVersionName("V" + versionId);

            logEntity.setOldValues(oldEntity);
            // An empty entity serves as the new value, representing the deleted state in the log
            // diff.
            logEntity.setNewValues(new WfpBaseInfoEntity());
            // The operation log is written for every entity, even one whose deletion record
            // already exists and is skipped next.
            WfpLogUtil.writeLog(logEntity);

            //已有删除记录的不再添加
            if(logIdList.contains(oldEntity.getId())){
                continue;
            }
            //添加删除记录
            WfpDelLogEntity delLogEntity = new WfpDelLogEntity();
            delLogEntity.setId(IdGenerator.generate());
            delLogEntity.setCreator(user.getUserId());
            delLogEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            delLogEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // Delete type 0 is stored on the new record, the same value the node and link queries
            // treat as not deleted.
            delLogEntity.setDeleteType(0);
            delLogEntity.setTenantKey(user.getTenantKey());
            delLogEntity.setDeleteTime(DateTimeUtil.getCurrentDate());
            delLogEntity.setScene(WfpLogScene.DEL_PAT.getType());
            delLogEntity.setWorkflowId(oldEntity.getId());
            delLogEntity.setDeleteName(oldEntity.getWorkflowName());
            delLogEntity.setDeleteOperator(user.getUserId());
            delLogEntity.setDeleteOperatorName(user.getUserName());
            delLogEntity.setClientip(clientIp);
            delLogList.add(delLogEntity);
        }

        if(delLogList.size() > 0){
            // Records are inserted in chunks of 100 through batchAddDelLog.
            WorkflowPageUtil.wrapperInsertPageExecute(delLogList, tempList -> delLogDao.batchAddDelLog(tempList), 100);
        }
    }

    /**
     * Only workflows in template status reach this method; their nodes and links are looked up by
     * workflow id and then deleted by their own ids.
     */
    private void deleteNodeAndLink(List<Long> templateIds) {
        if(templateIds.size() == 0){
            return ;
        }
        //审批流的流程节点修改状态为删除
        QueryWrapper<Long> queryWrapper = new QueryWrapper();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type",  0);
        // Only nodes that belong to a workflow are matched, and only those not already deleted;
        // public nodes of other kinds are left alone.
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        // wrapperIn adds the workflowid IN condition over templateIds, so large id lists go
        // through one helper instead of a single literal list.
        WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid" , templateIds);
        List<Long> deleteNodeIds = nodeDao.selectIdsByCondition(null, queryWrapper);
        if(deleteNodeIds.size() > 0){
            WorkflowPageUtil.wrapperPageExecute(deleteNodeIds, tempList -> nodeDao.batchDeleteById(tempList, user.getTenantKey(), DateTimeUtil.getCurrentDate()));
        }

        //审批流的流程路径修改状态为删除
        QueryWrapper<Long> linkQueryWrapper = new QueryWrapper();
        linkQueryWrapper.eq("tenant_key", user.getTenantKey());
        linkQueryWrapper.eq("delete_type",  0);
        // Links are filtered the same way as nodes, but with the workflow-link attribute value.
        linkQueryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
        WorkflowPageUtil.wrapperIn(linkQueryWrapper, "workflowid" , templateIds);
        List<Long> deleteLinkIds = linkDao.selectIdsByCondition(null, linkQueryWrapper);
        if(deleteLinkIds.size() > 0){
            WorkflowPageUtil.wrapperPageExecute(deleteLinkIds, tempList -> linkDao.batchDeleteById(tempList, user.getTenantKey(), DateTimeUtil.getCurrentDate()));
        }

    }

    /**
     * 根据传入的id集合筛选出模板id集合
     * @param allIds
     * @return
     */
    private List<Long> filterTemplateIds(List<Long> allIds) {
        QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("delete_type", 0);
        // Rows must match the current tenant, the current module and not be deleted; from those,
        // only rows whose status equals TEMPLATE are returned.
        WorkflowPageUtil.wrapperIn(queryWrapper, "id", allIds);
        List<WfpBaseInfoEntity> entityList = baseInfoDao.getByCusCondition(null, queryWrapper);
        return entityList.stream().filter(item -> item.getStatus() == WfpBaseStatus.TEMPLATE)
                .map(WfpBaseInfoEntity::getId).distinct().collect(Collectors.toList());
    }

    private void appendFailedData(long workflowId, List<Map<String, Object>> failedDataList, String failedReason){
        // If the base info cannot be resolved, no entry is added, so the caller's failed list and
        // failedCount miss that id.
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
        if(baseInfoEntity != null){
            Map<String, Object> failedData = new HashMap<>();
            failedData.put("id", baseInfoEntity.getId()+"");
            failedData.put("title", baseInfoEntity.getWorkflowName());
            failedData.put("failedReasonText", failedReason);
            failedDataList.add(failedData);
        }
    }
}
