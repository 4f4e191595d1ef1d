/*
 * Sends a workflow request's invoices to a third-party invoice service, together with a
 * reimbursement status. updateInvoiceStatus first resolves the request's related form data and the
 * acting employee, and leaves early when there is no form data, no invoice or a test flow.
 * Otherwise it hands the invoice ids to reimbursementInvoice, which gets a token and submits them
 * in one batch. checkAndLockNoLockInvoices asks the same service for each invoice's state and
 * sends back only the invoices whose ret is 0, at status 1. Every path returns a map whose
 * "result" is a boolean, with a "msg" added on failure.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.inc.biz.api.bean.ReimMulitInfo;
import com.zalmevel.inc.biz.api.dto.InvoiceNewReimDto;
import com.zalmevel.inc.biz.api.dto.ReimCheckDto;
import com.zalmevel.inc.biz.api.vo.InvoiceNewReimVo;
import com.zalmevel.inc.biz.api.vo.ReimCheckVo;
import com.zalmevel.inc.common.bean.InvoiceRet;
import com.zalmevel.inc.proxy.api.entity.TokenRes;
import com.zalmevel.inc.proxy.api.rest.ThridInvokeRest;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.services.WfcFormDataInvoiceService;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.services.WfcInvoiceService;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfcInvoiceServiceImpl implements WfcInvoiceService {

    /**
     * A single static logger shared by every instance; most steps below log their values at info
     * level.
     */
    private static Logger log = LoggerFactory.getLogger(WfcInvoiceServiceImpl.class);

    @Autowired
    private WfcFormDataInvoiceService wfcFormDataInvoiceService;

    @Autowired
    WfcRelateFormDataUtil relateFormDataUtil;

    @Autowired
    WfcRelateFormUtil wfcRelateFormUtil;

    /**
     * Used only to load the workflow's path entity, whose status marks a test workflow.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    /**
     * Remote client for the invoice service: token retrieval, batch reimbursement check and
     * submit.
     */
    @RpcReference
    ThridInvokeRest thridInvokeRest;

    /**
     * 处理发票状态
     * @param flowRequest 请求基础信息
     * @param status 要变更的状态
     * @param isFlowTest 流程是否测试
     * @param forceRollback 强制回退（驳回节点，强制解锁）
     * @param currentUser 当前用户
     * @param needDt 状态是否需要变更
     * @param invoiceIdList 指定的发票ID列表
     * @return 处理结果
     * @throws Exception
     */
    @Override
    public Map<String, Object> updateInvoiceStatus(RequestBaseInfoEntity flowRequest, int status, boolean isFlowTest,
                                                   boolean forceRollback, WeaUser currentUser, boolean needDt,
                                                   List<String> invoiceIdList) throws Exception {
        // "result" starts as true, so every early return below reports success; only
        // reimbursementInvoice can turn it false.
        Map<String, Object> updateResult = new HashMap<>();
        updateResult.put("result", true);
        //数据不存在
        if (flowRequest == null) {
            return updateResult;
        }
        log.info("cxb==========WfcInvoiceServcieImpl==========requestid = " + flowRequest.getRequestId());
        log.info("cxb==========WfcInvoiceServcieImpl==========status = " + status);
        // The related form id is needed to find the form data row of this request, and both
        // lookups run as the current user.
        long relateFormId = relateFormDataUtil.getRelateFormIdByRequestId(flowRequest.getRequestId(), currentUser);
        log.info("cxb==========WfcInvoiceServcieImpl==========relateFormId = " + relateFormId);
        long formDataId = relateFormDataUtil.getFormDataId(flowRequest.getRequestId(), relateFormId, currentUser);
        log.info("cxb==========WfcInvoiceServcieImpl==========formDataId = " + formDataId);
        // A form data id of zero or below means the request has no form data, so there are no
        // invoices to update.
        if (formDataId <= 0) {
            return updateResult;
        }
        SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(currentUser);
        // When the current user does not map to an employee with a positive id, the request's
        // creator acts instead, with the tenant key taken from the request.
        if(simpleEmployee == null || simpleEmployee.getId() == null || simpleEmployee.getId() <=0){
            simpleEmployee = OrgUtil.getSimpleEmployeeById(flowRequest.getCreator());
            simpleEmployee.setTenantKey(flowRequest.getTenantKey());
        }
        log.info("cxb==========WfcInvoiceServcieImpl==========simpleEmployee = " + simpleEmployee.getId());
        log.info("cxb==========WfcInvoiceServcieImpl==========simpleEmployee = " + simpleEmployee.getTenantKey());
        // Checked before the path lookup, so requests without invoices never call the remote path
        // service.
        if (!wfcFormDataInvoiceService.isHasInvoice(formDataId, simpleEmployee)) {
            log.info("cxb==========WfcInvoiceServcieImpl==========!isHasInvoice");
            return updateResult;
        }

        //测试数据判断
        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(flowRequest.getWorkflowId(), currentUser);
        //测试流程不处理发票
        if (wfpPathEntity.getStatus() == WfpBaseStatus.TEST || isFlowTest) {
            log.info("cxb==========WfcInvoiceServcieImpl==========test");
            return updateResult;
        }
        // A null list means every invoice id of the request. A non-null list is used as given, so
        // an empty list ends in no submit.
        List<String> updateInvoiceIdList = invoiceIdList == null ? wfcFormDataInvoiceService.getInvoiceIds(Long.valueOf(flowRequest.getRequestId()), simpleEmployee) : invoiceIdList;
        // The default map is replaced by reimbursementInvoice's map, which carries the submit
        // outcome.
        updateResult = reimbursementInvoice(flowRequest, flowRequest.getRequestName(), updateInvoiceIdList, status, currentUser, needDt, formDataId);
        return updateResult;
    }

    @Override
    public Map<String, Object> updateInvoiceStatus(RequestBaseInfoEntity flowRequest, int status, WeaUser currentUser,
                                                   boolean needDt) throws Exception {
        // Short form for normal use: not a test, no forced rollback, and all of the request's
        // invoices.
        return updateInvoiceStatus(flowRequest, status, false, false, currentUser, needDt, null);
    }

    @Override
    public void checkAndLockNoLockInvoices(RequestBaseInfoEntity flowRequest, WeaUser currentUser) throws Exception {
        // Any exception in this block is logged and not rethrown, so callers never see a failure
        // from this check.
        try {
            SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(currentUser);
            List<String> invoiceIds = wfcFormDataInvoiceService.getInvoiceIds(flowRequest.getRequestId(), simpleEmployee);
            log.info("cxb==========checkAndLockNoLockInvoices==========invoiceIds = " + invoiceIds);
            // The token is requested with the current user's employee tenant, id and user id, not
            // the fallback employee used elsewhere.
            WeaResult<TokenRes> tokenResResult = thridInvokeRest.getToken(simpleEmployee.getTenantKey(), simpleEmployee.getId(), simpleEmployee.getUserId());
            log.info("cxb==========checkAndLockNoLockInvoices==========tokenResResult.code = " + tokenResResult.getCode());
            ReimCheckVo reimCheckVo = new ReimCheckVo();
            List<Long> fids = new ArrayList<>();
            // The list is attached first and filled in place, so the request object sees the ids
            // added below.
            reimCheckVo.setFids(fids);
            for (String invoiceIdStr : invoiceIds) {
                long invoiceId = DataTransUtil.getLongValue(invoiceIdStr);
                // Ids that convert to zero or less are left out; for example ["5", "0"] gives fids
                // [5].
                if (invoiceId > 0) {
                    fids.add(invoiceId);
                }
            }
            WeaResult<ReimCheckDto> reimCheckDtoWeaResult = thridInvokeRest.batchCheckReimStatus(currentUser.getTenantKey(),
                    tokenResResult.getData().getToken(), reimCheckVo);
            log.info("cxb==========checkAndLockNoLockInvoices==========reimCheckDtoWeaResult = " + reimCheckDtoWeaResult);
            List<String> needLockInvoiceList = new ArrayList<>();
            if (reimCheckDtoWeaResult.getData() != null && reimCheckDtoWeaResult.getData().getInfos() != null) {
                List<InvoiceRet> invoiceRetList = reimCheckDtoWeaResult.getData().getInfos();
                for (InvoiceRet invoiceRet : invoiceRetList) {
                    // Only a ret of exactly 0 is selected, and a null ret is skipped. Fids are
                    // turned back into strings to match updateInvoiceStatus's list type.
                    if (invoiceRet.getRet() != null && invoiceRet.getRet() == 0) {
                        needLockInvoiceList.add(invoiceRet.getFid() + "");
                    }
                }
            }
            log.info("cxb==========checkAndLockNoLockInvoices==========needLockInvoiceList = " + needLockInvoiceList);

            if (needLockInvoiceList.size() > 0) {
                // Passing the list explicitly stops updateInvoiceStatus from reloading every
                // invoice id, and needDt false leaves dt unset on the submit.
                updateInvoiceStatus(flowRequest, 1, false, false, currentUser, false, needLockInvoiceList);
            }
        } catch (Exception e) {
            log.error("err", e);
        }
    }

    /**
     * 申请发票报销
     *
     * @param flowRequest       请求基础信息
     * @param requestTitle      申请标题
     * @param invoiceIdList     发票id
     * @param reimbursementStatus 报销状态
     * @param user              操作人
     * @param needDt            是否需要更新状态
     * @param formDataId        主表id
     * @return 处理结果
     */
    public Map<String, Object> reimbursementInvoice(RequestBaseInfoEntity flowRequest, String requestTitle,
                                                    List<String> invoiceIdList, int reimbursementStatus,
                                                    WeaUser user, boolean needDt, long formDataId) throws Exception {
        Map<String, Object> updateResult = new HashMap<>();
        updateResult.put("result", true);
        // Uses the user's own employee record and falls back to the request creator when the
        // lookup returns null.
        log.info("cxb==========WfcInvoiceServcieImpl==========user = " + JSONObject.toJSONString(user));
        SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
        if (employee == null) {
            employee = OrgUtil.getSimpleEmployeeById(flowRequest.getCreator());
        }
        WeaResult<TokenRes> tokenResResult = thridInvokeRest.getToken(user.getTenantKey(), employee.getId(),
                DataTransUtil.getLongValue(employee.getUserId()));
        log.info("cxb==========WfcInvoiceServcieImpl==========tokenResult.code = " + tokenResResult.getCode());
        TokenRes tokenRes = tokenResResult.getData();
        // With no token data, the call fails and the token response's message becomes "msg".
        if (tokenRes == null) {
            updateResult.put("result", false);
            updateResult.put("msg", tokenResResult.getMsg());
            return updateResult;
        }
        log.info("cxb==========WfcInvoiceServcieImpl==========token = " + employee.getUserId());
        log.info("cxb==========WfcInvoiceServcieImpl==========token is empty = " + "".equals(tokenRes.getToken()));
        // An empty token skips the whole submit, and the result stays true.
        if (!"".equals(tokenRes.getToken())) {
            InvoiceNewReimVo invoiceNewReimVo = new InvoiceNewReimVo();
            invoiceNewReimVo.setSreim(reimbursementStatus);
            invoiceNewReimVo.setName(requestTitle);
            invoiceNewReimVo.setDataid(flowRequest.getRequestId() + "");
            invoiceNewReimVo.setProcessId(flowRequest.getWorkflowId() + "");
            invoiceNewReimVo.setFormDataId(formDataId + "");
            // dt is set to 1 only when needDt is true; otherwise it is left unset.
            if (needDt) {
                invoiceNewReimVo.setDt(1);
            }
            List<ReimMulitInfo> infosArray = new ArrayList<>();
            // Each non-empty id becomes one info with fid set and mt 2; for example ["12", ""]
            // gives a single info with fid 12.
            for (int i = 0; i < invoiceIdList.size(); i++) {
                ReimMulitInfo reimMulitInfo = new ReimMulitInfo();
                String invoiceId = DataTransUtil.null2String(invoiceIdList.get(i));
                if (!"".equals(invoiceId)) {
                    reimMulitInfo.setFid(DataTransUtil.getLongValue(invoiceId));
                    reimMulitInfo.setMt(2L);
                    infosArray.add(reimMulitInfo);
                }
            }
            log.info("cxb==========WfcInvoiceServcieImpl==========infosArray.size() = " + infosArray.size());
            // When no usable ids remain, nothing is submitted and success is returned.
            if (infosArray.size() > 0) {
                invoiceNewReimVo.setInfos(infosArray);
                log.info("cxb==========WfcInvoiceServcieImpl==========content.toString() = " + JSONObject.toJSONString(invoiceNewReimVo));
                WeaResult<InvoiceNewReimDto> invoiceNewReimDtoWeaResult = thridInvokeRest.submit(user.getTenantKey(),
                        tokenRes.getToken(), invoiceNewReimVo);
                log.info("cxb==========WfcInvoiceServcieImpl==========invoiceNewReimDtoWeaResult.getCode() = " + invoiceNewReimDtoWeaResult.getCode());
                // Any code other than the framework's SUCCESS code makes the result false, with
                // the service's message.
                if (invoiceNewReimDtoWeaResult.getCode() != WeaResultCodeEnum.SUCCESS.getCode()) {
                    updateResult.put("result", false);
                    updateResult.put("msg", invoiceNewReimDtoWeaResult.getMsg());
                    return updateResult;
                }
            }
        }
        return updateResult;
    }


}
