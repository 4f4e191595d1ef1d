/*
 * Returns the form log visibility configuration for a node of a request, after checking that the
 * user may view the request. Requests created before a fixed cutoff time return field-authority
 * visibility marked as old data, with no permission check or remote call. Otherwise the command
 * builds view parameters, adding test-mode values when asked, and verifies the user's access. A
 * failed check also returns field-authority visibility. A missing node id or workflow id is filled
 * in from the verification result, and the configuration comes from the path-definition remote
 * service.
 */
package com.zalmevel.workflow.core.cmd.flow.formlogrange;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFormLogViewTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.service.RequestBaseDataService;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeFormLogRangeSetRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 表单日志节点可见性配置
 * com.zalmevel.workflow.core.cmd.flow.formlogrange.GetFormLogNodeConfigCmd
 */
public class GetFormLogNodeConfigCmd extends AbstractCommonCommand<WfpFormLogRangeEntity> {

    private Long requestId;
    private Long nodeId;

    /**
     * A value of 1 means test mode, and any other value means normal viewing. The first
     * constructor sets it to 0 and testOperateUserId to -1.
     */
    private int isTest;
    private Long testOperateUserId;
    private Long testWorkflowId;

    private WeaUser user;

    @RpcReference(group = "workflow_engine")
    private WfpNodeFormLogRangeSetRest wfpNodeFormLogRangeSetRest;

    @Autowired
    private RequestAuthUtil requestAuthUtil;

    @Autowired
    private RequestBaseDataService requestBaseDataService;

    public GetFormLogNodeConfigCmd(Long requestId, Long nodeId, WeaUser user) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.isTest = 0;
        this.testOperateUserId = -1L;
        this.user = user;
    }

    public GetFormLogNodeConfigCmd(Long requestId, Long nodeId, Integer isTest, Long testOperateUserId, Long testWorkflowId, WeaUser user) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        // The Integer is turned into text and parsed with a default of 0.
        this.isTest = DataTransUtil.getIntValue(DataTransUtil.null2String(isTest),0);
        this.testOperateUserId = testOperateUserId;
        this.testWorkflowId = testWorkflowId;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpFormLogRangeEntity execute(CommandContext commandContext) {

        // A null or non-positive id fails before any lookup.
        if (requestId == null || requestId <= 0 ) {
            throw new IllegalStateException("requestId must bigger than zero");
        }

        // 旧数据，表单日志未考虑条件
        long workflowId = -1;
        // If the request is not found, workflowId stays -1 and is taken later from the
        // verification result.
        RequestBaseInfoEntity requestInfo = requestBaseDataService.findByRequestId(requestId, user);
        if(requestInfo != null){
            workflowId = requestInfo.getWorkflowId();

            String startLineStr = "2022-10-29 00:00:00";
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            LocalDateTime startLine = LocalDateTime.parse(startLineStr, df);
            LocalDateTime createDateTime = requestInfo.getCreateDateTime();
            // A null create time is not treated as old data, and the comparison is strict, so a
            // request created exactly at the cutoff takes the normal path.
            if(createDateTime != null && createDateTime.isBefore(startLine)){
                WfpFormLogRangeEntity res = new WfpFormLogRangeEntity();
                res.setViewType(WfpFormLogViewTypeEnum.FIELD_AUTH);
                res.setOldData(true);
                return res;
            }
        }


        //验证流程是否可查看，不可查看直接返回权限设置
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);

        // Test mode passes the operating user id both on the parameter object and again in
        // otherParam, where isTest is the string "1".
        if (isTest == 1) {
            viewParam.setTest(true);
            viewParam.setTestOperateUserId(DataTransUtil.getLongValue(this.testOperateUserId));

            Map<String, Object> otherParam = new HashMap<>();
            otherParam.put("isTest", "1");
            otherParam.put("testOperateUserId", DataTransUtil.getLongValue(this.testOperateUserId));
            viewParam.setOtherParam(otherParam);
        }

        RequestUserAuthorityDataEntity verifyRequest = requestAuthUtil.verifyRequest(viewParam, this.user);
        // A null result means the user cannot view the request. The fallback sets FIELD_AUTH
        // without the old-data flag.
        if (verifyRequest == null) {
            WfpFormLogRangeEntity res = new WfpFormLogRangeEntity();
            res.setViewType(WfpFormLogViewTypeEnum.FIELD_AUTH);
            return res;
        }

        // This overwrites the field, so a later execute on the same instance reuses the resolved
        // node.
        if(this.nodeId == null || this.nodeId <= 0){
            this.nodeId = verifyRequest.getUserCurrentNodeId();
        }

        // Only reached when base info was missing, because a found request already set workflowId.
        if(workflowId <= 0){
            workflowId = verifyRequest.getWorkflowId();
        }

        return wfpNodeFormLogRangeSetRest.getFormLogNodeConfig(workflowId, this.nodeId, requestId, user.getUserId());
    }
}
