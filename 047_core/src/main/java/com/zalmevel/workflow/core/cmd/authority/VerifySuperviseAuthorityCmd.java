/*
 * Asks the remote supervise service whether the current user may supervise this one request; if
 * so, it sets can-view with the SUPERVISE auth type on the data passed in. The service takes a
 * batch of request ids and answers per id. So a one-element list is sent, and the answer is read
 * back under the same id. Any exception is logged, and the data is returned as it stood.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.dto.supervise.SupervisePermissionReqDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.api.rest.right.WflRequestSuperviseRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 校验督办权限
 *
 */
public class VerifySuperviseAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private RequestVerifyAuthorityParamEntity verifyAuthParam;
    private RequestUserAuthorityDataEntity userAuthorityData;

    @RpcReference(group = "workflow_engine")
    private WflRequestSuperviseRest wflRequestSuperviseRest;

    /**
     * The inherited user field is not set here; the user sent to the service comes from the param.
     */
    public VerifySuperviseAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData) {
        this.verifyAuthParam = verifyAuthParam;
        this.userAuthorityData = userAuthorityData;
    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        try {

            //查询当前用户对该流程的督办权限
            SupervisePermissionReqDto supervisePermissionReqDto = new SupervisePermissionReqDto();
            supervisePermissionReqDto.setUser(this.verifyAuthParam.getCurrentUser());
            // The list holds exactly one id, the request being checked.
            List<Long> requestIds = new ArrayList<Long>();
            requestIds.add(this.verifyAuthParam.getRequestId());
            supervisePermissionReqDto.setRequestIds(requestIds);
            Map<Long, Boolean> supervisePermission = this.wflRequestSuperviseRest.getSupervisePermission(supervisePermissionReqDto);
            Boolean permission = supervisePermission.get(this.verifyAuthParam.getRequestId());
            // A false answer leaves can-view as it was rather than clearing it.
            if (permission) {
                this.userAuthorityData.setCanView(true);
                this.userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.SUPERVISE);

            }


        } catch (Exception ex) {
            // Whatever the data held before is kept and returned below.
            logger.error("err", ex);
        }


        return this.userAuthorityData;
    }
}
