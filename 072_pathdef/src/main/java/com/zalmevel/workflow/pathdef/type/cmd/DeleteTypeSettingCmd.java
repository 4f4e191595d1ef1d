/*
 * Deletes one workflow type after moving the workflows that use it to another type. execute loads
 * the type's workflows and opens one database transaction. Inside it, it tells the request list
 * service of the move, and also the report service for the WORKFLOW module type. It then rewrites
 * each workflow's type and its other versions, evicts their caches, and deletes the type only when
 * the workflow updates succeeded. It returns a map with existWorkflow, workflowIds and
 * deleteResult; on any exception it rolls back and reports deleteResult false.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListUpdateRest;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCalculateReportRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class DeleteTypeSettingCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(DeleteTypeSettingCmd.class);
    private int belongType;
    private String src;
    private String typeId;
    /**
     * Target type for the moved workflows; the two-argument constructor leaves it null.
     */
    private String toId;
    @Autowired
    private TypeInfoDao typeInfoDao;
    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @RpcReference(group = "workflow_engine")
    private WflRequestListUpdateRest wflRequestListUpdateRest;
    @RpcReference(group = "workflow_engine")
    private WfrCalculateReportRest wfrCalculateReportRest;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * Sets only typeId and user, so belongType, src and toId keep their defaults.
     */
    public DeleteTypeSettingCmd(String typeId, WeaUser user) {
        this.typeId = typeId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        boolean existSubType = false;
        boolean existWorkflow = false;
        List<String> workflowIds = new ArrayList<>();
        boolean deleteResult = false;
        // typeId is parsed before the try block, so a non-numeric id throws to the caller instead
        // of producing a result map.
        List<WfpBaseInfoEntity> baseInfoList = baseInfoDao.getBaseInfoByTypeId(Long.parseLong(typeId),user.getTenantKey(),ModuleUtil.getModule());
        boolean updateSuccess = false;
        boolean anyUpdateFailed = false;
        TransactionStatus transactionStatus = null;
        try{
            // The transaction comes from the injected definition and covers the DAO writes up to
            // the commit or rollback below.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            log.info("abc===删除类型日志===="+"进入DeleteTypeSettingCmd，调用rpc开始");
            if (baseInfoList.size() > 0) {
                // The engine's request list is told to move the type from typeId to toId for the
                // tenant before any local row changes.
                wflRequestListUpdateRest.updateWorkflowType(DataTransUtil.getLongValue(typeId), DataTransUtil.getLongValue(toId), user.getTenantKey());
                if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
                    wfrCalculateReportRest.updateWorkflowTypeNotify(DataTransUtil.getLongValue(typeId),DataTransUtil.getLongValue(toId),user.getTenantKey());
                }
                log.info("abc===删除类型日志===="+"进入DeleteTypeSettingCmd，调用rpc结束");
                existWorkflow = true;
                for (WfpBaseInfoEntity baseInfoEntity : baseInfoList) {
                    // A non-blank toId becomes each workflow's new type. When
                    // Util.null2String(toId) is empty, the type becomes -1 instead.
                    if (!"".equals(Util.null2String(toId))) {
                        baseInfoEntity.setWorkflowType(Long.parseLong(toId));
                    } else {
                        baseInfoEntity.setWorkflowType(Long.parseLong("-1"));
                    }
                    baseInfoEntity.setStatus(null);
                    // updateSuccess keeps only the last workflow's result, while anyUpdateFailed
                    // records a failure of any of them. A successful update also evicts that
                    // workflow's cache entry.
                    updateSuccess = baseInfoDao.updateBaseInfo(baseInfoEntity);
                    if (updateSuccess) {
                        comInfoUtil.removeWfpBaseCacheById(baseInfoEntity.getId());
                    } else {
                        anyUpdateFailed = true;
                    }
                    // When the workflow has more than one version, every version id gets the same
                    // type, name and subcompany in one update, and the whole base-info cache is
                    // cleared.
                    List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(baseInfoEntity.getId(),user);
                    if (allVersionWfId.size() > 1) {
                        baseInfoDao.updateAllVersionBaseInfo(allVersionWfId,baseInfoEntity.getWorkflowType(), baseInfoEntity.getWorkflowName(), baseInfoEntity.getSubCompanyId(), user.getTenantKey(), ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());
                        comInfoUtil.removeWfpBaseAllCache();
                    }
                    long id = baseInfoEntity.getId();
                    workflowIds.add(id+"");
                }
            }
            // existWorkflow is reset only when every workflow update succeeded, so the type is
            // deleted. With no workflows both flags stay false, and the type is deleted directly.
            if (updateSuccess && !anyUpdateFailed) {
                existWorkflow = false;
            }
            if (!existSubType && !existWorkflow) {
                // The type row is deleted with the current date for the tenant and module. Its
                // cache entry is evicted whether or not deleteResult is true.
                deleteResult = typeInfoDao.deleteTypeInfo(DateTimeUtil.getCurrentDate(), Long.parseLong(typeId), user.getTenantKey(), ModuleUtil.getModule());
                comInfoUtil.removeWfpTypeCacheById(Long.parseLong(typeId));
            }
            // Commit happens before the result map is filled, so if it throws, the catch reports
            // deleteResult false.
            dataSourceTransactionManager.commit(transactionStatus);
            result.put("existWorkflow", existWorkflow);
            result.put("workflowIds", workflowIds);
            result.put("deleteResult", deleteResult);
        }catch (Exception e){
            log.error("abc===删除类型日志===="+"DeleteTypeSettingCmd发生异常："+e.toString());
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                log.error("Exception", e1);
            }
            // workflowIds may already hold the workflows processed before the failure.
            result.put("existWorkflow", existWorkflow);
            result.put("workflowIds", workflowIds);
            result.put("deleteResult", false);
        }
        return result;
    }

    /**
     * Stores toId, the target type that execute moves the type's workflows to.
     */
    public DeleteTypeSettingCmd(String id, int belongType, String src, String toId, WeaUser user) {
        this.typeId = id;
        this.belongType = belongType;
        this.src = src;
        this.toId = toId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
