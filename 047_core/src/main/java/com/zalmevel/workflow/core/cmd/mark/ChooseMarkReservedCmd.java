/*
 * Applies a reserved mark chosen on the front end to a workflow request. execute resolves the mark
 * definition, normalises recordId and adds contextId, isTest, requestName and requestCreator to
 * params. Inside one local transaction it writes requestMark into the linked form field at the
 * request's current node, then calls the remote chooseMarkReserve. After commit, a definition with
 * mainCode 1 also has a non-empty mark written to the request's system info, to a mark-change log
 * and to the request-name service. Failures inside the try block are logged, rolled back when a
 * transaction was begun, and rethrown wrapped in RuntimeException. The returned map reports
 * textAreaFlag and mainCode.
 */
package com.zalmevel.workflow.core.cmd.mark;

import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUpdateFlowSysInfoEntity;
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

public class ChooseMarkReservedCmd extends AbstractCommonCommand<Map<String, String>> {
    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;
    @RpcReference(group = "workflow_engine")
    private WflRequestNameHtmlRest wflRequestNameHtmlRest;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private WfFormFieldService wfFormFieldService;
    @Autowired
    WfFormService wfFormService;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    FormDataService formDataService;

    @Autowired
    RequestBaseDao requestBaseDao;


    Map<String, Object> params = new HashMap<>();

    /**
     * Filled at the end of execute with textAreaFlag and mainCode. Both flags start at "0", and
     * execute only ever sets them to "1".
     */
    Map<String, String> resultMap = new HashMap<>();

    String textAreaFlag = "0";

    private String mainCode = "0";

    @Autowired
    private MarkUtils markUtils;

    private static Logger logger = LoggerFactory.getLogger(ChooseMarkReservedCmd.class);

    public ChooseMarkReservedCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, String> execute(CommandContext commandContext) {
        LocalDateTime start = DateTimeUtil.getCurrentDate();
        TransactionStatus transactionStatus =null;
        Long requestId = DataTransUtil.getLongValue((String) params.get("requestId"));
        Long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        Long markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
        MarkDefEntity markDefEntity = wfpGenerateMarkRest.getMarkDefEntityByDefIdAndWorkflowId(markDefId,workflowId,user);
        Object rawRecordId = params.get("recordId");
        // recordId may arrive as an Integer, for example 42. It is rewritten as the String "42",
        // so the String cast on the next line does not fail.
        if (rawRecordId instanceof Integer && rawRecordId != null) {
            params.put("recordId", "" + rawRecordId);
        }
        Long recordId = DataTransUtil.getLongValue((String) params.get("recordId"));
        Boolean isMobile = false;
        // isMobile defaults to false when absent. It is used only by the mark-change log entry.
        if (params.get("isMobile") != null) {
            isMobile = (Boolean) params.get("isMobile");
        }
        try {
            params.put("contextId", markDefEntity.getFieldContextId());
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            // isTest defaults to false, so chooseMarkReserve always sees the key even when no
            // request row matches requestId in the tenant.
            params.put("isTest", false);

            if (requestBaseInfoEntity != null) {
                params.put("isTest", requestBaseInfoEntity.isTest());//是否是测试流程
                params.put("requestName", requestBaseInfoEntity.getRequestName());
                params.put("requestCreator", requestBaseInfoEntity.getCreator());
                // For a test request, user becomes the creator. That user drives the current-node
                // lookup, the field query, chooseMarkReserve, the log entry and the name service.
                // The form write and the system-info update use OrgUtil.getCurrentUser() instead.
                if ((Boolean) params.get("isTest")) {
                    user = OrgUtil.getUser(requestBaseInfoEntity.getCreator());
                }
            }
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            // start is reset here, so the next timing log measures only the form-field step.
            start = DateTimeUtil.getCurrentDate();
            RequestDataService dataService = ServiceUtil.getService(RequestDataServiceImpl.class, user);
            List<WfpNodeBaseEntity> currentNode = dataService.getCurrentNode(requestId);
            // The first current node's id tells the form write and the log entry which node they
            // belong to. An empty node list throws IndexOutOfBoundsException, which the catch
            // turns into a rollback and rethrow.
            long nodeId = currentNode.get(0).getId();
            String markFieldContextId = markDefEntity.getContextId() + "";
            // A context id of -1 skips the field-type check and the form write entirely.
            if (!"-1".equals(markFieldContextId) && !StringUtils.isEmpty(markFieldContextId)) {
                boolean workflowSeqAlone = true;
                // For a definition with a formId but workflowId -1, workflowSeqAlone becomes false
                // and the field type is looked up through fieldContextId.
                // updateFormFieldByRequestId still receives contextId.
                if (markDefEntity.getFormId() != -1L && markDefEntity.getWorkflowId() == -1L) {
                    workflowSeqAlone = false;
                    markFieldContextId = markDefEntity.getFieldContextId() + "";
                }
                WfFormFieldCondition condition = new WfFormFieldCondition();
                condition.setContextId(Long.parseLong(markFieldContextId));
                List<WfFormFieldEntity> contextFieldIdList = wfFormFieldService.getFormFieldByCondition(condition, user);
                // Only the first field returned for the context decides textAreaFlag.
                WfFormFieldEntity contextFieldInfo = contextFieldIdList.get(0);
                //用来判断表单字段是否为多行文本类型
                if ("TextArea".equals(contextFieldInfo.getFieldType())) {
                    textAreaFlag = "1";
                }
                // The form value is written inside the transaction begun above, ahead of the
                // remote reservation.
                markUtils.updateFormFieldByRequestId((String) params.get("requestMark"), markDefEntity.getContextId() + "", workflowId, requestId, nodeId, workflowSeqAlone, OrgUtil.getCurrentUser(), null);
            }
            logger.info("==更新表单字段信息耗时:" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());


            start = DateTimeUtil.getCurrentDate();
            // 保存路径定义数据
            if (!Boolean.TRUE.equals(wfpGenerateMarkRest.chooseMarkReserve(params, user))) {
                throw new RuntimeException("选择预留编号失败");
            }
            logger.info("==rpc更新pathdef相关信息:" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            // Commit comes before the main-code steps, so the system-info update, the log entry
            // and the name-service call run outside the transaction.
            dataSourceTransactionManager.commit(transactionStatus);
            if (markDefEntity.getMainCode() == 1) {//更新主字段
                mainCode = "1";
                // When requestMark is empty, the system info and the log are left untouched, yet
                // mainCode is still reported as "1".
                if (!StringUtils.isEmpty((String) params.get("requestMark"))) {
                    RequestOperateService requestOperateService = ServiceUtil.getService(RequestOperateServiceImpl.class, OrgUtil.getCurrentUser());
                    Map<String, Object> map = new HashMap<>();
                    map.put("requestMark", (String) params.get("requestMark"));
                    RequestUpdateFlowSysInfoEntity paramDataEntity = new RequestUpdateFlowSysInfoEntity();
                    paramDataEntity.setWorkflowId(workflowId);
                    paramDataEntity.setRequestId(requestId);
                    paramDataEntity.setSysInfo(map);
                    requestOperateService.updateFlowSysInfo(paramDataEntity);
                    // The old mark comes from the request row read before any update, so the log
                    // records the previous and new values.
                    markUtils.updateWfcRequestBaseMarkLog(recordId, requestBaseInfoEntity.getRequestMark(), (String) params.get("requestMark"), requestId, nodeId, user, isMobile, null);
                }
                // Name-service errors are logged and swallowed, so they do not undo the committed
                // choice.
                try {
                    if (!StringUtils.isEmpty((String) params.get("requestMark"))) {
                        wflRequestNameHtmlRest.updateRequestMark(requestId, (String) params.get("requestMark"), user.getUserId());
                    }
                } catch (Exception e) {
                    logger.error("err", e);
                }
            }

        } catch (Exception e) {
            logger.error("前台选择预留编号异常",e);
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                logger.error("ChooseMarkReservedCmd=====error======", e1);
            }
            // Unlike ChangeMarkCmd, failures reach the caller as a RuntimeException instead of a
            // false result.
            throw new RuntimeException(e);
        }
        resultMap.put("textAreaFlag", textAreaFlag);
        resultMap.put("mainCode", mainCode);
        return resultMap;
    }
}
