/*
 * Builds a permission-transfer response from a transfer result and the request that started it.
 * The module comes from ModuleUtil, while tenant key and id are copied from the request. It sets
 * total, success and failed counts, then per-cause breakdowns whose labels are localized for the
 * current user's language and tenant. Failures are split into consulting, agent and
 * create-node-not-supported counts, plus a remainder for all other reasons. A cause is listed only
 * when its count is positive, and each list is set on the response only when it has entries.
 */
package com.zalmevel.workflow.list.util.adapter.impl;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferCauseResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferResponse;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.util.adapter.TransferForHrmHandleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

public class TransferForHrmHandlerAdapter implements TransferForHrmHandleAdapter<PermissionTransferResponse> {
    @Override
    public PermissionTransferResponse handleResult(RequestTransferResultEntity transferResult, PermissionTransferRequest permissionTransferRequest)  {
        PermissionTransferResponse response = new PermissionTransferResponse();
        response.setModule(ModuleUtil.getModuleName());
        response.setTenantKey(permissionTransferRequest.getTenantKey());
        response.setId(permissionTransferRequest.getId());
        response.setCount(transferResult.getTotal());
        response.setCountSuccess(transferResult.getSuccessTotal());
        // Failed is whatever did not succeed: total 10 and success 7 give 3 failed.
        response.setCountFailed(transferResult.getTotal() - transferResult.getSuccessTotal());
        // The current user's language and tenant choose the text of every cause label below, not
        // anything on the transfer request.
        WeaUser user = OrgUtil.getCurrentUser();
        //成功格式
        List<PermissionTransferCauseResponse> successCause = new ArrayList<>();
        // With no successes, the success list is never set on the response, rather than being set
        // empty.
        if (transferResult.getSuccessTotal() > 0) {
            PermissionTransferCauseResponse successCauseResponse = new PermissionTransferCauseResponse();
            // The label is looked up by its numeric id, and the literal text is the fallback.
            successCauseResponse.setCause(SystemEnv.getHtmlLabelName(232297L, user.getLanguageId(), user.getTenantKey(), "权限调整成功"));
            successCauseResponse.setCount(transferResult.getSuccessTotal());
            successCause.add(successCauseResponse);
            response.setSuccessCause(successCause);
        }
        //失败格式
        List<PermissionTransferCauseResponse> failCause = new ArrayList<>();
        // Known failure causes are appended in a fixed order: consulting, agent, then create node
        // not supported. Each is added only when its count is positive.
        if (transferResult.getConsulTotal() > 0) {
            PermissionTransferCauseResponse consultFailCauseResponse = new PermissionTransferCauseResponse();
            consultFailCauseResponse.setCause(SystemEnv.getHtmlLabelName(145332L, user.getLanguageId(), user.getTenantKey(), "意见征询中的流程"));
            consultFailCauseResponse.setCount(transferResult.getConsulTotal());
            failCause.add(consultFailCauseResponse);
        }
        if (transferResult.getAgentTotal() > 0) {
            PermissionTransferCauseResponse agentFailCauseResponse = new PermissionTransferCauseResponse();
            agentFailCauseResponse.setCause(SystemEnv.getHtmlLabelName(145333L, user.getLanguageId(), user.getTenantKey(), "代理中的流程"));
            agentFailCauseResponse.setCount(transferResult.getAgentTotal());
            failCause.add(agentFailCauseResponse);
        }
        if (transferResult.getCreateNodeNotSupportTotal() > 0) {
            PermissionTransferCauseResponse createNotSupportTransCauseResponse = new PermissionTransferCauseResponse();
            createNotSupportTransCauseResponse.setCause(SystemEnv.getHtmlLabelName(229093L, user.getLanguageId(), user.getTenantKey(), "创建节点不支持转移的流程"));
            createNotSupportTransCauseResponse.setCount(transferResult.getCreateNodeNotSupportTotal());
            failCause.add(createNotSupportTransCauseResponse);
        }
        // 其他原因导致的流程转移失败
        int countFailUnknown = transferResult.getTotal()
                - transferResult.getSuccessTotal() - transferResult.getConsulTotal()
                - transferResult.getAgentTotal() - transferResult.getCreateNodeNotSupportTotal();
        // The unknown count is failures minus known causes. For example, total 10, success 4,
        // consulting 2, agent 1 and create-node 1 leave 2 unknown. A zero or negative remainder
        // adds no entry.
        if (countFailUnknown > 0) {
            PermissionTransferCauseResponse otherFailCauseResponse = new PermissionTransferCauseResponse();
            otherFailCauseResponse.setCause(SystemEnv.getHtmlLabelName(232296L, user.getLanguageId(), user.getTenantKey(), "权限调整失败的流程"));
            otherFailCauseResponse.setCount(countFailUnknown);
            failCause.add(otherFailCauseResponse);
        }

        // The defeated-cause list is set only when at least one failure entry was added.
        if(!CollectionUtils.isEmpty(failCause)) {
            response.setDefeatedCause(failCause);
        }

        return response;
    }
}
