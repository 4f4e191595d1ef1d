/*
 * Checks, for one request in a batch submit, whether the user's batch-submit custom settings and
 * the node's sign configuration demand a remark, and returns either a success result or a failure
 * result carrying the request's name and a localized message. execute reads three custom-set
 * values through getCustomSet, and only when the custom opinion switch is on does it look at the
 * submitted remark. An empty remark then leads to getMustRemark, which loads the node sign config
 * once and caches it in a field, and getMustRemarkRes builds the failure. When custom remark text
 * is configured but batch remarks are off, execute writes that text into requestParamData's remark
 * and comment, so the caller sees the parameters changed.
 */
package com.zalmevel.workflow.core.cmd.flow.batchsubmit;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验流程批量提交备注的cmd
 */
public class VerifyBatchSubmitRemarkCmd extends AbstractCommand<RequestOperationResultEntity> {

    private Logger logger = LoggerFactory.getLogger(getClass());
    private static final String TRUE_STR = "true";
    private long requestId;
    private WeaUser user;
    RequestUserAuthorityDataEntity authData;
    private RequestParamDataEntity requestParamData;
    /**
     * Node sign config handed in by the caller; it may be null, in which case getMustRemark loads
     * it on first use and keeps it here for later calls.
     */
    private WfpNodeSignConfigEntity wfpNodeSignConfigEntity;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    WflPersonalSetRest wflPersonalSetRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Autowired
    RequestCommonUtil requestCommonUtil;
    @RpcReference(group = "workflow_engine")
    WflRequestNameHtmlRest wflRequestNameHtmlRest;

    public VerifyBatchSubmitRemarkCmd(WfpNodeSignConfigEntity wfpNodeSignConfigEntity, long requestId,
                                      RequestUserAuthorityDataEntity authData, WeaUser user, RequestParamDataEntity requestParamData) {
        this.wfpNodeSignConfigEntity = wfpNodeSignConfigEntity;
        this.requestId = requestId;
        this.user = user;
        this.requestParamData = requestParamData;
        this.authData = authData;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // Default outcome: unless a must-remark check fails below, this success result is returned
        // unchanged.
        RequestOperationResultEntity resultEntity = RequestOperationResultEntity.initOperationResult(true);

        // 是否允许批量提交时填写意见
        Map<String, Object> customSet = getCustomSet();
        // Each flag is true only for the exact string "true"; a missing key becomes an empty
        // string through null2String and so reads as false.
        boolean canRemark = TRUE_STR.equals(DataTransUtil.null2String(customSet.get("batchCanSubmitOpinion")));

        // 是否启用自定义设置关联的批量提交意见内容
        boolean canCustomSet = TRUE_STR.equals(DataTransUtil.null2String(customSet.get("batchSubmitCanCustomOpinion")));

        // 自定义设置关联的备注内容
        String customSetRemark = DataTransUtil.null2String(customSet.get("batchSubmitCustomContent"));
        // With the custom opinion switch off, no remark check runs at all and the success result
        // is returned.
        if (canCustomSet) {
            if (StringUtils.isEmpty(customSetRemark)) {
                // 未填写意见时校验节点是否必须填写意见
                if (!canRemark || (canRemark && StringUtils.isEmpty(requestParamData.getRemark()))) {
                    boolean mustRemark = getMustRemark();
                    if (mustRemark) {
                        // 此节点必须输入意见
                        return getMustRemarkRes();
                    }
                }
            } else {
                // Custom text exists: with batch remarks off it replaces the submitted remark and
                // no must-remark check runs; with them on, only the user's own remark counts.
                if (!canRemark) {
                    // 批量提交不启用备注，但是开启了自定义设置备注内容
                    // 直接将自定义的值赋予备注
                    requestParamData.setRemark(customSetRemark);
                    // The Comment is created on demand so its fields can be set; content and the
                    // IM @ content both receive the same custom text.
                    if (requestParamData.getComment() == null) {
                        requestParamData.setComment(new Comment());
                    }
                    requestParamData.getComment().setContent(customSetRemark);
                    requestParamData.getComment().setImAtContent(customSetRemark);
                }else{
                    // 提交人备注
                    if (StringUtils.isEmpty(requestParamData.getRemark())) {
                        // Only an empty submitted remark is checked here; the custom text is not
                        // used as a fallback in this branch.
                        boolean mustRemark = getMustRemark();
                        if (mustRemark) {
                            return getMustRemarkRes();
                        }
                    }
                }
            }
        }

        return resultEntity;
    }

    /**
     * Resolves the sign config for the user's current node and asks whether the current operate
     * type must carry a remark. For a free node, the config of its parent node is used, with the
     * parent id taken from wfpNodeRest.buildNodeBaseEntity. The loaded config is stored in the
     * field, so later calls make no remote request.
     */
    private boolean getMustRemark() {
        long currentNodeId = authData.getUserCurrentNodeId();
        long workflowId = authData.getWorkflowId();
        if (this.wfpNodeSignConfigEntity == null) {
            WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId, currentNodeId, requestId);
            if (NodeUtil.isFree(currentNodeId)) {
                WfpNodeEntity freeCurrentNode = wfpNodeRest.buildNodeBaseEntity(wfBaseParamEntity, user);
                long parentNodeId = freeCurrentNode.getBaseInfo().getParentNodeId();
                wfBaseParamEntity.setNodeId(parentNodeId);
            }
            this.wfpNodeSignConfigEntity = loadNodeConfigRest.getNodeSignConfig(wfBaseParamEntity, user.getUserId());
        }

        // 此节点下当前操作类型是否校验用户是否输入备注
        return getMustRemark(this.wfpNodeSignConfigEntity, getOperateType());
    }


    /**
     * Builds the failure result for this request: success false, the request id, plain name, HTML
     * name, tag-stripped title, and label 231760 resolved in the user's language with a Chinese
     * fallback text.
     */
    private RequestOperationResultEntity getMustRemarkRes() {
        RequestOperationResultEntity resultEntity;
        long workflowId = authData.getWorkflowId();
        resultEntity = RequestOperationResultEntity.initOperationResult(false);
        // 先取消息体
        RequestBaseInfoEntity baseInfo = requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey());
        String requestName = baseInfo == null ? "" : baseInfo.getRequestName();
        String requestNameHtml = "";
        String requestTitle = "";
        try {
            // 主要用于获取requestHtml
            requestNameHtml = baseInfo == null ? "" : ("".equals(baseInfo.getRequestNameHtml()) || requestName.equals(baseInfo.getRequestNameHtml()) ? wflRequestNameHtmlRest.getRequestNameHtml(requestId, workflowId, user.getUserId()) : baseInfo.getRequestNameHtml());
            requestTitle = wflRequestNameHtmlRest.delRequestNameHtmlTag(requestNameHtml);
        } catch (Exception e) {
            logger.error("VerifyBatchSubmitSignCmd调用list接口异常---", e);
        }
        resultEntity.setRequestName(requestName);
        resultEntity.setRequestNameHtml(requestNameHtml);
        resultEntity.setRequestNameTitle(requestTitle);
        resultEntity.setRequestId(this.requestId);
        resultEntity.setResultMessage(SystemEnv.getHtmlLabelName(231760L, I18nLanguageUtil.getLangId(user.getUserId().longValue()), user.getTenantKey(), "当前操作必须填写意见"));
        resultEntity.setLabelId(231760);
        return resultEntity;
    }

    /**
     * 获取当前操作类型
     */
    private int getOperateType() {
        // Start nodes map to the approve view type code and every other node type to the realize
        // code; getMustRemark matches this code against the sign config's operate type list.
        if (authData.getUserCurrentNode().getNodeType() == WfpNodeType.START) {
            return WfpSignShowViewTypeEnum.VIEW_TYPE_APPROVE.getCode();
        } else {
            return WfpSignShowViewTypeEnum.VIEW_TYPE_REALIZE.getCode();
        }
    }

    /**
     * ALL_MUST and ALL_NOT_MUST decide outright; SELECT_MUST compares the operate type's decimal
     * string with the comma-separated entries exactly, without trimming. Example: inputOperateType
     * "2,5" with operateType 5 gives true, while "2, 5" gives false because the entry is " 5". Any
     * other or null mustInput gives false.
     */
    private boolean getMustRemark(WfpNodeSignConfigEntity wfpNodeSignConfigEntity, Integer operateType) {
        WfpMustInputType mustInput = wfpNodeSignConfigEntity.getMustInput();
        if (mustInput == WfpMustInputType.ALL_MUST) {
            return true;
        } else if (mustInput == WfpMustInputType.ALL_NOT_MUST) {
            return false;
        } else if (mustInput == WfpMustInputType.SELECT_MUST) {
            List<String> operateTypes = new ArrayList<>();
            String inputOperateType = wfpNodeSignConfigEntity.getInputOperateType();
            if (StringUtils.isNotEmpty(inputOperateType)) {
                operateTypes = Arrays.asList(inputOperateType.split(","));
            }

            return operateTypes.contains(operateType.toString());
        }

        return false;
    }

    /**
     * Requests the three batch-submit custom settings for the user; on any exception it logs and
     * returns an empty map, which makes execute treat every switch as off and skip the checks.
     */
    private Map<String, Object> getCustomSet() {
        try {
            return wflPersonalSetRest.getCustomSetByCode(Arrays.asList(CustomSetTypeEnum.BATCHSUBMITCANSUBMITOPINION,
                    CustomSetTypeEnum.BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG, CustomSetTypeEnum.BATCHSUBMIT_CUSTOM_REQUESTLOG_CONTENT),
                    user);
        } catch (Exception e) {
            logger.error("getCustomSetByCode err", e);
        }

        return new HashMap<>();
    }
}
