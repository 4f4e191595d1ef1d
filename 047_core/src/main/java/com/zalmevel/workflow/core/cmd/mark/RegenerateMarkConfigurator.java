/*
 * Regenerates a request's mark through a remote pathdef call and then writes the new value into
 * the request record, the mark log, a form field and a request-name callback. Ids come from the
 * params map and the creator, and the mark field values are resolved first and passed to the
 * remote call along with an isTest/requestName/markDefId context. Only the remote call runs inside
 * a local transaction; everything after the commit runs outside it, so a later failure keeps the
 * committed mark in the result. resultMap, textAreaFlag and mainCode are instance fields written
 * during execute, so a second execute on the same instance starts from the values left by the
 * first.
 */
package com.zalmevel.workflow.core.cmd.mark;

import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUpdateFlowSysInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.RequestOperateService;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestOperateServiceImpl;
import com.zalmevel.workflow.core.util.mark.MarkUtils;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 重新生成编号，并更新到流程及表单字段中
 */
public class RegenerateMarkConfigurator extends AbstractCommonCommand<Map<String, String>> {

    private static Logger logger = LoggerFactory.getLogger(RegenerateMarkConfigurator.class);

    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;

    @RpcReference(group = "workflow_engine")
    private WflRequestNameHtmlRest wflRequestNameHtmlRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    private WfFormFieldService wfFormFieldService;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    FormDataService formDataService;

    @Autowired
    private MarkUtils markUtils;

    @Autowired
    WfFormService wfFormService;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * Replaced by the constructor argument, and execute writes a String recordId back into it, so
     * the caller's map object is changed.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * Replaced as a whole by the remote regenerateMark result, then extended with textAreaFlag and
     * mainCode before it is returned.
     */
    private Map<String, String> resultMap = new HashMap<>();

    /**
     * Becomes "1" only when the form field that receives the mark has field type TextArea.
     */
    private String textAreaFlag = "0";

    /**
     * Becomes "1" only when the mark definition's main code is 1; it is returned so the caller
     * knows whether the request-level mark was targeted.
     */
    private String mainCode = "0";

    /**
     * 重新生编号逻辑
     *
     * @param params
     * @param user
     */
    public RegenerateMarkConfigurator(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * On any exception before the commit the result holds a null regenerateMark, and the transaction
     * is rolled back if one was opened.
     */
    @Override
    public Map<String, String> execute(CommandContext commandContext) {
        // Reset after each phase so that every timing log line measures only its own step.
        LocalDateTime start = DateTimeUtil.getCurrentDate();
        TransactionStatus transactionStatus = null;
        boolean committed = false;
        try {
            // The casts to String mean that a value of any other type throws ClassCastException
            // and ends in the outer catch with a null regenerateMark.
            Long requestId = DataTransUtil.getLongValue((String) params.get("requestId"));
            Long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
            Long markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
            Long creator = DataTransUtil.getLongValue((String) params.get("creator"));
            Object recordIdValue = params.get("recordId");

            // An Integer recordId is turned into a String so the cast below succeeds; other
            // non-String types, such as Long, still throw there.
            if (recordIdValue instanceof Integer && recordIdValue != null) {
                params.put("recordId", "" + recordIdValue);
            }
            Long recordId = DataTransUtil.getLongValue((String) params.get("recordId"));
            Boolean isMobile = false;
            // A missing isMobile keeps false; a present value must be a Boolean or the cast
            // throws.
            if (params.get("isMobile") != null) {
                isMobile = (Boolean) params.get("isMobile");
            }

            //获取解析后的编号字段值
            Map<String, WfFieldValueEntity> markFieldContextIdMap = markUtils.getMarkFieldContextIdList(workflowId,
                    markDefId, requestId, OrgUtil.getUser(creator));
            Map<String, String> requestContext = new HashMap<>();
            //0表示正式流程
            requestContext.put("isTest", "0");
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, OrgUtil.getUser(creator).getTenantKey());
            if (requestBaseInfoEntity != null) {
                requestContext.put("isTest", requestBaseInfoEntity.isTest() ? "1" : "0");
                requestContext.put("requestName", requestBaseInfoEntity.getRequestName());
            }
            requestContext.put("markDefId", markDefId + "");
            // The transaction covers only the remote call, so a rollback in the catch can undo
            // only this step.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            resultMap = wfpGenerateMarkRest.regenerateMark(params, markFieldContextIdMap, requestContext, user);
            logger.info("==rpc更新pathdef相关信息:"
                    + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            dataSourceTransactionManager.commit(transactionStatus);
            // Once set, the catch neither nulls regenerateMark nor rolls back, because the new
            // mark is already committed.
            committed = true;
            start = DateTimeUtil.getCurrentDate();

            RequestDataService dataService = (RequestDataService) ServiceUtil.getService(RequestDataServiceImpl.class,
                    user);
            List<WfpNodeBaseEntity> currentNode = dataService.getCurrentNode(requestId);
            // An empty node list throws here and ends in the outer catch, which keeps the committed mark.
            long nodeId = currentNode.get(0).getId();
            MarkDefEntity markDefEntity = wfpGenerateMarkRest.getMarkDefEntityByDefIdAndWorkflowId(markDefId,
                    workflowId, user);
            // The request-level mark and the mark log are written only for a main-code definition
            // with a non-empty new mark.
            if (markDefEntity.getMainCode() == 1) {
                mainCode = "1";
                if (!StringUtils.isEmpty(resultMap.get("regenerateMark"))) {
                    //更新流程编号
                    RequestOperateService requestOperateService = (RequestOperateService) ServiceUtil
                            .getService(RequestOperateServiceImpl.class, user);
                    Map<String, Object> map = new HashMap<>();
                    map.put("requestMark", resultMap.get("regenerateMark"));
                    RequestUpdateFlowSysInfoEntity paramDataEntity = new RequestUpdateFlowSysInfoEntity();
                    paramDataEntity.setWorkflowId(workflowId);
                    paramDataEntity.setRequestId(requestId);
                    paramDataEntity.setSysInfo(map);
                    requestOperateService.updateFlowSysInfo(paramDataEntity);
                    // The old mark comes from the base record loaded earlier; if that record was
                    // null, this throws into the outer catch and the committed mark is kept.
                    markUtils.updateWfcRequestBaseMarkLog(recordId, requestBaseInfoEntity.getRequestMark(),
                            resultMap.get("regenerateMark"), requestId, nodeId, user, isMobile, null);
                }
            }
            logger.info("==更新workflow_requestbase表的requestMark字段耗时:"
                    + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            start = DateTimeUtil.getCurrentDate();

            //更新编号到表单中
            String markFieldContextId = markDefEntity.getContextId() + "";
            // A contextId of -1 or an empty value means the definition has no form field, so the
            // form update is skipped.
            if (!"-1".equals(markFieldContextId) && !(StringUtils.isEmpty(markFieldContextId))) {
                boolean workflowSeqAlone = true;

                //表单级编号定义使用字段的contextId
                if (markDefEntity.getFormId() != -1 && markDefEntity.getWorkflowId() == -1) {
                    workflowSeqAlone = false;
                    markFieldContextId = markDefEntity.getFieldContextId() + "";
                }

                WfFormFieldCondition condition = new WfFormFieldCondition();
                condition.setContextId(Long.parseLong(markFieldContextId));
                List<WfFormFieldEntity> contextFieldIdList = wfFormFieldService.getFormFieldByCondition(condition,
                        user);
                // An empty field list throws here; because the commit has already happened, the
                // mark survives in the result with textAreaFlag unchanged.
                WfFormFieldEntity contextFieldInfo = contextFieldIdList.get(0);
                if ("TextArea".equals(contextFieldInfo.getFieldType())) {
                    textAreaFlag = "1";
                }

                //修改 编号更新表单处理
                markUtils.updateFormFieldByRequestId(resultMap.get("regenerateMark"), markDefEntity.getContextId() + "",
                        workflowId, requestId, nodeId, workflowSeqAlone, OrgUtil.getCurrentUser(), null);
            }
            logger.info("==更新表单字段信息耗时:"
                    + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            //更新主要字段
            if (markDefEntity.getMainCode() == 1) {
                String markContent = resultMap.get("regenerateMark");
                if (!StringUtils.isEmpty(markContent)) {
                    // 重新生成编号回调接口
                    Map<String, Object> map = new HashMap<>();
                    map.put("requestMark", markContent);
                    // A callback failure is logged here and swallowed, so it cannot reach the
                    // outer catch or change the result.
                    try {
                        wflRequestNameHtmlRest.updateRequestMark(requestId, markContent, user.getUserId());
                    } catch (Exception e) {
                        logger.error("重新生成编号异常", e);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("重新生成编号异常", e);
            // Before the commit, regenerateMark is forced to null so callers see that no mark was
            // produced.
            if (!committed) {
                resultMap.put("regenerateMark", null);
            }
            resultMap.put("textAreaFlag", "0");
            try {
                // Rollback runs only when a transaction was opened and not yet committed; a
                // failure in the rollback itself is only logged.
                if (dataSourceTransactionManager != null && transactionStatus != null && !committed) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception ex) {
                logger.error("error", ex);
            }
        }
        // These values overwrite the "0" put in the catch. Example: if the TextArea check set the
        // flag and a later step threw, textAreaFlag is still returned as "1".
        resultMap.put("textAreaFlag", textAreaFlag);
        resultMap.put("mainCode", mainCode);
        return resultMap;
    }

}
