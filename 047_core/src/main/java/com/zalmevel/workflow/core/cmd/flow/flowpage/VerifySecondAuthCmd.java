/*
 * Enforces node-level second verification before a request is viewed. It resolves the editing node
 * for the user's current node and loads the second-verify settings for that workflow and node. It
 * returns true without touching the authority when no settings exist, or when either the
 * apply-level or node-level view switch is off. With both switches on, a request carrying
 * verifySecondAuthToken has its secondAuthToken and JSON-encoded secondAuthOtherParams checked by
 * EncryptCommonService. A failure marks the authority SECOND_VERIFY_FAIL and not viewable. Without
 * that key the authority is marked SECOND_VERIFY_WAIT and not viewable, while true is still
 * returned.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.alibaba.fastjson.JSON;
import com.zalmevel.datasecurity.entity.EncryptSecondAuth;
import com.zalmevel.datasecurity.service.EncryptCommonService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.secondVerify.WfpSecondVerifySetRest;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class VerifySecondAuthCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(VerifySecondAuthCmd.class);

    private RequestViewParamEntity requestViewParam;
    private RequestUserAuthorityDataEntity userAuth;
    @Autowired
    private RequestCommonUtil commonUtil;
    @Autowired
    private EncryptCommonService encryptCommonService;
    @RpcReference(group = "workflow_engine")
    private WfpSecondVerifySetRest wfpSecondVerifySetRest;
    public VerifySecondAuthCmd(WeaUser user, RequestViewParamEntity requestViewParam, RequestUserAuthorityDataEntity userAuth) {
        this.user = user;
        this.requestViewParam = requestViewParam;
        this.userAuth = userAuth;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // userAuth must have a current node, because its base info is read unconditionally to find
        // the node whose settings apply.
        long workflowId = requestViewParam.getWorkflowId();
        // 该查看权限对应的节点的编辑节点ID
        long fixedNodeId = commonUtil.getExtendId4FreeNode(userAuth.getUserCurrentNode().getBaseInfo(),requestViewParam.getRequestId(), user);

        WfpSecondVerifySetRpcDTO config = wfpSecondVerifySetRest.getSecondVerifySetInfo(workflowId, fixedNodeId, user.getUserId());

        if(config == null) {
            return true;
        }

        // 开关都开启了，才触发验证
        if(!config.isApplyEnableViewAuth() || !config.isNodeEnableViewAuth()) {
            return true;
        }


        // 设置开启，并开启节点查看，验证校验
        boolean verifySecondAuthToken = requestViewParam.getOtherParam().containsKey("verifySecondAuthToken");
        // getOtherParam() must be non-null here; a missing token is turned into a string by
        // null2String and passed on.
        String secondAuthToken = DataTransUtil.null2String(requestViewParam.getOtherParam().get("secondAuthToken"));

        // Only the presence of the verifySecondAuthToken key selects verification; its value is
        // ignored.
        if(verifySecondAuthToken){
            EncryptSecondAuth encryptSecondAuth = new EncryptSecondAuth();
            encryptSecondAuth.setMouldCode("WORKFLOW");
            encryptSecondAuth.setItemCode("NODE_VIEW");
            encryptSecondAuth.setTenantKey(user.getTenantKey());
            encryptSecondAuth.setTargetId(requestViewParam.getRequestId() + "");
            encryptSecondAuth.setToken(secondAuthToken);

            String secondAuthOtherParams = DataTransUtil.null2String(requestViewParam.getOtherParam().get("secondAuthOtherParams"));
            // secondAuthOtherParams is parsed as a JSON object into a raw Map and attached to the
            // token check.
            Map<String,Object> otherParams = (Map<String, Object>)JSON.parseObject(secondAuthOtherParams, Map.class);
            encryptSecondAuth.setOtherParams(otherParams);

            // False by default, so an exception thrown by the check is logged and counts as a
            // failed verification.
            boolean tokenVerifyResult = false;
            try {
                tokenVerifyResult = encryptCommonService.checkSecondAuthToken(encryptSecondAuth);
            }catch (Exception e) {
                logger.error("VerifySecondAuthCmd {}", e.toString());
            }
            // 未通过验证
            if(!tokenVerifyResult){
                logger.error("VerifySecondAuthCmd Fail requestId:{}", requestViewParam.getRequestId());
                userAuth.setViewType(RequestViewTypeEnum.SECOND_VERIFY_FAIL);
                userAuth.setCanView(false);
            }
            return tokenVerifyResult;
        }else{
            // The true returned below does not grant access; callers must read canView and the
            // SECOND_VERIFY_WAIT view type on userAuth.
            userAuth.setViewType(RequestViewTypeEnum.SECOND_VERIFY_WAIT);
            userAuth.setCanView(false);
        }

        return true;


    }
}
