/*
 * Keeps the reimbursement status of a request's invoices in step with the request's lifecycle,
 * using status codes 0 (initial/unlocked), 1 (locked) and 2 (closed). It returns success without
 * acting for test requests, for modules other than the workflow module, for requests with no form
 * data and for forms without invoices. Deletes, forced withdrawals, withdrawals and agreed reject
 * applications reset invoices to 0, the last three only while the stored request is a draft or
 * pending approval. A submit from the start node locks or closes them. Other before-commit events
 * lock any still-unlocked invoices on submit, then close or reset them by the next node. A failed
 * status update or any exception sets the result to false.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.form.services.WfcFormDataInvoiceService;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.WfcInvoiceService;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered for the four operate events tested in notify and for the flow event fired just before
 * the transaction commits; async = false makes it run synchronously.
 */
@WorkflowRequestListener(operateEvent = { WorkflowOperateEventType.DELETE_START,
	WorkflowOperateEventType.FORCED_RAWBACK_END,WorkflowOperateEventType.WITHDRAW_END,WorkflowOperateEventType.REJECTAPPLY_AGREE_END},
	flowEvent = WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_COMMIT,
	async = false,order = 999)
public class InvoiceListener implements WorkflowExeListener {

    private static Logger log = LoggerFactory.getLogger(InvoiceListener.class);

    // Status codes handed to updateInvoiceStatus: 0 is the initial, unlocked state, 1 locked while
    // in approval, 2 closed.
    public static final int INVOICE_REIMBURSE_INIT = 0;
    public static final int INVOICE_REIMBURSE_LOCK = 1;
    public static final int INVOICE_REIMBURSE_CLOSURE = 2;
    @Autowired
    WfcInvoiceService wfcInvoiceService;
    @Autowired
    private WfcFormDataInvoiceService wfcFormDataInvoiceService;
    @Autowired
    WfcRelateFormDataUtil relateFormDataUtil;

    /**
     * @param customPropertiesMap 自定义参数
     * @see com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener#notify(com.zalmevel.workflow.common.constant.event.WorkflowEvent, com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface, java.util.Map)
     */
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Holds the outcome map of the one status update whose result is checked at the end. It is
        // set only by the start-node submit or by a transition to an end or start node; it stays
        // null otherwise, and then nothing is checked.
        Map<String, Object> updateResultInfo = null;
        // Starts as success, so each early return below lets the request go on; only a failed
        // update or an exception turns it false.
        WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);
        //如果是测试流程
        if (requestEntity.getRequestBaseInfo().isTest()) {
            result.setMsgContent("流程测试");
            return result;
        }
        try {
            // Only requests running in the workflow module are handled; any other module returns
            // success with the module value in the message.
            if (ModuleUtil.getModule() != ModuleType.WORKFLOW.getType()) {
                result.setMsgContent("不是审批模块：" + ModuleUtil.getModule());
                return result;
            }
            // The form data id is found through the request's related form; a value of zero or
            // below means no stored form data, and the listener does nothing.
            long relateFormId = relateFormDataUtil.getRelateFormIdByRequestId(requestEntity.getRequestId(), requestEntity.getUser());
            long formDataId = relateFormDataUtil.getFormDataId(requestEntity.getRequestId(), relateFormId, requestEntity.getUser());
            if (formDataId <= 0) {
                result.setMsgContent("未查询到表单数据");
                return result;
            }
            // Forms for which isHasInvoice is false are not invoice reimbursement flows and pass
            // through untouched.
            if(!wfcFormDataInvoiceService.isHasInvoice(formDataId,OrgUtil.transWeaUser2Employee(requestEntity.getUser()))){
                //不含字段
                result.setMsgContent("不是发票报销流程，formDataId = " + formDataId);
                return result;
            }
            //判断是否是删除流程
            if(eventType.getOperateEventType() == WorkflowOperateEventType.DELETE_START){
                // On delete the invoices go back to status 0. Processing then carries on into the
                // checks below.
                wfcInvoiceService.updateInvoiceStatus(requestEntity.getRequestBaseInfo(),INVOICE_REIMBURSE_INIT,requestEntity.getUser(),false);
            }

            // 强制收回、撤回、驳回申请同意
            if(eventType.getOperateEventType() == WorkflowOperateEventType.FORCED_RAWBACK_END || eventType.getOperateEventType() == WorkflowOperateEventType.WITHDRAW_END ||
              eventType.getOperateEventType() == WorkflowOperateEventType.REJECTAPPLY_AGREE_END ){
                // Reads the stored request record through the service so that its current flow
                // status can be checked.
                RequestInfoService requestInfoService = (RequestInfoService) ServiceUtil.getService(RequestInfoServiceImpl.class, requestEntity.getUser());
                RequestBaseInfoEntity requestBaseInfoEntity = requestInfoService.getByRequestId(requestEntity.getRequestId());
                log.info("dbg============InvoiceListener=========进入发票云监听事件== requestID = " + requestEntity.getRequestBaseInfo().getRequestId());
                log.info("dbg============InvoiceListener=========进入发票云监听事件== eventType.getOperateEventType() = " + eventType.getOperateEventType());
                log.info("dbg============InvoiceListener=========进入发票云监听事件== eventType.getFlowEventType() = " + eventType.getFlowEventType());
                log.info("dbg============InvoiceListener=========进入发票云监听事件== requestRuntimeDataEntity.getUserCurrentNode().getNodeType() = " + requestEntity.getUserCurrentNode());
                log.info("dbg============InvoiceListener=========进入发票云监听事件== requestBaseInfoEntity.getFlowStatus() = " + requestBaseInfoEntity.getFlowStatus());
                // The reset happens only when the request is back in draft or pending approval; in
                // any other status the invoices keep their current state.
                if (RequestFlowStatusEnum.DRAFT == requestBaseInfoEntity.getFlowStatus() || RequestFlowStatusEnum.PENDING_APPROVE ==  requestBaseInfoEntity.getFlowStatus()){
                    wfcInvoiceService.updateInvoiceStatus(requestEntity.getRequestBaseInfo(),INVOICE_REIMBURSE_INIT,requestEntity.getUser(),false);
                }
            }

            //是否创建节点
            boolean isCreate = false;
            // isCreate, declared just above, is set when a submit leaves the start node, so that
            // the transition block further down is skipped.
            log.info("dbg============InvoiceListener=========requestid = " + requestEntity.getRequestId());
            log.info("dbg============InvoiceListener=========requestEntity.getOperateType() = " + requestEntity.getOperateType());
            if(requestEntity.getOperateType() == RequestOperateTypeEnum.SUBMIT){
                // The cast assumes a submit always carries a RequestRuntimeDataEntity; if it does
                // not, the ClassCastException is caught below and the result becomes false.
                RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity)requestEntity;
                boolean isSubmitToEnd = false;
                List<RequestNextNodeInfoEntity> nextNodeInfoEntityList = requestRuntimeDataEntity.getNextNodeInfo();
                // Any next node of type END marks the submit as going straight to the end; entries
                // with a null next node are skipped.
                for (RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntityList) {
                    if (nextNodeInfoEntity.getNextNode() != null && nextNodeInfoEntity.getNextNode().getNodeType() == WfpNodeType.END) {
                        isSubmitToEnd = true;
                        break;
                    }
                }
                log.info("dbg============InvoiceListener=========requestRuntimeDataEntity.getUserCurrentNode().getNodeType() = " + requestRuntimeDataEntity.getUserCurrentNode().getNodeType());
                // Only a submit from the START node counts as creation. Submits from other nodes
                // fall through to the transition block.
                if(requestRuntimeDataEntity.getUserCurrentNode().getNodeType() == WfpNodeType.START){
                    isCreate = true;
                    log.info("dbg============InvoiceListener=========isSubmitToEnd = " + isSubmitToEnd);
                    // Example: a start-node submit whose next node is END goes straight to status
                    // 2 with the last flag true; any other start-node submit locks the invoices
                    // with status 1.
                    if(isSubmitToEnd){
                        updateResultInfo = wfcInvoiceService.updateInvoiceStatus(requestEntity.getRequestBaseInfo(),INVOICE_REIMBURSE_CLOSURE,requestEntity.getUser(),true);
                    }else{
                        updateResultInfo = wfcInvoiceService.updateInvoiceStatus(requestEntity.getRequestBaseInfo(),INVOICE_REIMBURSE_LOCK,requestEntity.getUser(),false);
                    }
                }
            }
            //判断是创建节点还是流转节点
            log.info("dbg============InvoiceListener=========eventType.getFlowEventType() = " + eventType.getFlowEventType());
            // Covers every before-commit event that was not a start-node submit.
            if(!isCreate && WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_COMMIT == eventType.getFlowEventType() ){
                RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity)requestEntity;
                boolean isSubmitToEnd = false;
                boolean isToCreate = false;
                List<RequestNextNodeInfoEntity> nextNodeInfoEntityList = requestRuntimeDataEntity.getNextNodeInfo();
                // The first next node that is END or START decides, and the loop breaks there.
                // With next nodes [START, END] isToCreate wins; with [END, START] isSubmitToEnd
                // wins.
                for (RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntityList) {
                    if (nextNodeInfoEntity.getNextNode() != null && nextNodeInfoEntity.getNextNode().getNodeType() == WfpNodeType.END) {
                        isSubmitToEnd = true;
                        break;
                    }
                    else if (nextNodeInfoEntity.getNextNode() != null && nextNodeInfoEntity.getNextNode().getNodeType() == WfpNodeType.START ) {
                        isToCreate = true;
                        break;
                    }
                }

                log.info("dbg============InvoiceListener=========进入发票云监听事件== isSubmitToEnd = " + isSubmitToEnd);
                log.info("dbg============InvoiceListener=========进入发票云监听事件== isToCreate = " + isToCreate);
                //若是提交流转到当前步骤
                if(requestEntity.getOperateType() == RequestOperateTypeEnum.SUBMIT){
                    //校验并锁定尚未锁定的票据
                    wfcInvoiceService.checkAndLockNoLockInvoices(requestEntity.getRequestBaseInfo(),requestEntity.getUser());
                }
                //流程流转到结束，变更为结案
                if(isSubmitToEnd){
                    updateResultInfo = wfcInvoiceService.updateInvoiceStatus(requestEntity.getRequestBaseInfo(),INVOICE_REIMBURSE_CLOSURE,requestEntity.getUser(),false);
                }
                //流程流转到创建，更新为未锁定状态
                else if(isToCreate){
                    updateResultInfo = wfcInvoiceService.updateInvoiceStatus(requestEntity.getRequestBaseInfo(),INVOICE_REIMBURSE_INIT,requestEntity.getUser(),false);
                }
            }

            if (updateResultInfo != null) {
                // The outcome map is read by its keys "result", "label" and "msg"; a false
                // "result" fails the listener with "msg" as its title.
                boolean updateResult = (Boolean)updateResultInfo.get("result");
                DataTransUtil.getIntValue(updateResultInfo.get("label"));
                String msg = DataTransUtil.null2String(updateResultInfo.get("msg"));
                if (!updateResult) {
                    //更新失败时直接阻断
                    result.setExeResult(false);
                    result.setMsgTitle(msg);
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed cast or a failed service call, fails the listener;
            // the error is logged and the message content is left as it was.
            result.setExeResult(false);
            log.error("err", e);
        }
        return result;
    }
}
