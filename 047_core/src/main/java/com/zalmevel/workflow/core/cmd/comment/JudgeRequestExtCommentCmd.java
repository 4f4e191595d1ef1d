/*
 * Checks whether the current user may view the workflow request that a comment query targets, and
 * records the outcome on the shared running data. execute builds a RequestViewParamEntity from the
 * query parameters: the request id, an optional user-specified node, and the authorization type
 * and strings. It merges the object id, the module and the caller's extra parameters into one map
 * and passes everything to RequestAuthUtil.verifyRequest. The resulting authority entity, its
 * workflow id and the view parameters are written to the RequestCommentRunningDataEntity for later
 * commands, and the entity is also returned.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.alibaba.fastjson.JSON;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.share.RequestSharedUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验评论所属流程的查看权限
 *
 */
public class JudgeRequestExtCommentCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {
    private static Logger logger = LoggerFactory.getLogger(JudgeRequestExtCommentCmd.class);
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    WflRequestShareRest wflRequestShareRest;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    RequestAuthUtil authUtil;
    @Autowired
    RequestSharedUtil requestSharedUtil;
    /**
     * Taken from runningData in the constructor; its target id is the request id being checked.
     */
    CommentQueryParam queryParam;
    RequestCommentRunningDataEntity runningData;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    public JudgeRequestExtCommentCmd(RequestCommentRunningDataEntity runningData, WeaUser user) {
        this.queryParam = runningData.getQueryParam();
        this.user = user;
        this.runningData = runningData;
    }
    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        RequestUserAuthorityDataEntity userAuth =new RequestUserAuthorityDataEntity();
        long requestId = queryParam.getTargetId();
        //流程不存在或已删除则无权查看
        RequestBaseInfoEntity byRequestId = requestBaseDao.findByRequestId(requestId,user.getTenantKey());
        if(byRequestId == null || byRequestId.getDeleteType() != 0){
            userAuth.setCanView(false);
        }
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        // A node id is set only when otherParam holds a 'userSpecifiedNodeId' whose long value is
        // above zero; a missing, zero or negative value leaves it unset.
        if(queryParam.getOtherParam() != null && DataTransUtil.getLongValue(queryParam.getOtherParam().get("userSpecifiedNodeId")) > 0) {
            viewParam.setUserSpecifiedNodeId(DataTransUtil.getLongValue(queryParam.getOtherParam().get("userSpecifiedNodeId")));
        }
        viewParam.setRequestId(requestId);

        int datatype = queryParam.getDatatype();
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("objectId",queryParam.getObjectId());
        otherParams.put("objectModule",queryParam.getObjectModule());
        Map<String, Object> otherParam = queryParam.getOtherParam();
        if(otherParam!=null){
            String authTypeString = DataTransUtil.null2String(otherParam.get("authType"));
            DataTransUtil.null2String(otherParam.get("relatedRequestId"));
            logger.info("otherParam:{},,userid:{},权限类型：{}", JSON.toJSONString(otherParam),user.getUserId(),authTypeString);
            // An empty or absent 'authType' skips the enum lookup, and an int that getAuthType
            // does not map (a null result) leaves the view parameter's auth type unset.
            if(!"".equals(authTypeString)){
                RequestViewAuthorityTypeEnum authType = RequestViewAuthorityTypeEnum.getAuthType(DataTransUtil.getIntValue(authTypeString));
                if(authType!=null){
                    viewParam.setAuthType(authType);
                    // Because the removals happen before the putAll and the two setters below,
                    // neither otherParams nor viewParam carries an authorization string in this
                    // case; both strings then read back as empty through null2String.
                    if(datatype==3 && (authType==RequestViewAuthorityTypeEnum.MAIN_REQUEST||
                            authType==RequestViewAuthorityTypeEnum.SUB_REQUEST||
                            authType==RequestViewAuthorityTypeEnum.PARALLEL_REQUEST)){
                        //主流程、子流程、平行流程的查看不使用授权串
                        otherParam.remove("authStr");
                        otherParam.remove("authSignatureStr");
                    }
                }
            }
            // Caller keys are copied after objectId and objectModule, so an 'objectId' or
            // 'objectModule' key in otherParam overrides those values.
            otherParams.putAll(otherParam);
            viewParam.setAuthStr(DataTransUtil.null2String(otherParam.get("authStr")));
            viewParam.setAuthSignatureStr(DataTransUtil.null2String(otherParam.get("authSignatureStr")));
        }
        viewParam.setOtherParam(otherParams);
        // verifyRequest decides the result from the view parameters and the user. The result is
        // stored on runningData before it is returned, so a caller reading runningData sees the
        // same entity.
        userAuth = authUtil.verifyRequest(viewParam, user);
        runningData.setUserAuth(userAuth);
        runningData.setWorkflowId(userAuth.getWorkflowId());
        runningData.setViewParam(viewParam);
        return userAuth;
    }
}
