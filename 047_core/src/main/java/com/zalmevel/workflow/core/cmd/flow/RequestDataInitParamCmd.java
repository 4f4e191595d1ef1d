/*
 * Turns an open API request for a workflow operation into the parameter object that the matching
 * internal operation expects, after a chain of checks. execute runs the checks in a fixed order:
 * required fields, the compete-sign check, view authority, the node menu switch and then the
 * receiver range. The first check that fails returns an error result; if all pass, execute returns
 * the value built by initParam. An instance carries either an operateType or a numeric type,
 * depending on the constructor, and each switch below branches on one of them. checkAuth writes a
 * missing workflow id and current node id into paramEntity for the later steps to read, and
 * competeSign sets isCSigned, which many builders copy into their result.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorTypeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamItemEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.RequestCirculateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OpenApiConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestOperateOtherParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestOperateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.circulate.GetCirculateBackListDataCmd;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.GetConsulBackListConditionCmd;
import com.zalmevel.workflow.core.cmd.flow.rejectapply.GetRejectApplyInfoCmd;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultMessageEntity;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestCompeteSignServiceImpl;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParseResultUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @description : 根据openApi入参转换流程操作入参
 */
public class RequestDataInitParamCmd extends AbstractCommand<Object> {

    /**
     * The open API input. It is read by every check and builder, and it is also written to:
     * checkAuth fills in the workflow id and node id, checkReceiver may set a receiver's entity
     * type, and initParam replaces an empty remark with "".
     */
    private OpenApiRequestOperateParamEntity paramEntity;
    /**
     * Set only by the three-argument constructor that takes an operate type. It stays null for
     * instances built with a numeric type, so every operateType switch is skipped for them.
     */
    private RequestOperateTypeEnum operateType;
    /**
     * Set only by the constructor that takes an int. initParam handles values 1 to 4, and value 3
     * also drives a branch in checkParam, checkAuth and checkMenu. Any other value falls through
     * every switch.
     */
    private Integer type;
    /**
     * Starts false and becomes true only when competeSign runs for one of its listed operate types
     * and finds no competing signer. Builders copy it into the operation parameters.
     */
    private boolean isCSigned;

    /**
     * Used only by getWorkflowId, which only initTurnTodo calls.
     */
    @Autowired
    private RequestBaseDao requestBaseDao;

    /**
     * Remote node-config service. checkMenu asks it whether a node's menu button is enabled for
     * the current user.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest loadNodeConfigRest;

    /**
     * Used by the node-level checkReceiver to list the user ids allowed by a node's receiver
     * range.
     */
    @Autowired
    private RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;

    /**
     * Builds an instance for an operation keyed by operateType; type stays null. The user is
     * stored in the field inherited from AbstractCommand.
     */
    public RequestDataInitParamCmd(OpenApiRequestOperateParamEntity paramEntity, RequestOperateTypeEnum operateType, WeaUser user) {
        this.paramEntity = paramEntity;
        this.user = user;
        this.operateType = operateType;
    }

    /**
     * Builds an instance for a list or recall query keyed by the numeric type; operateType stays
     * null. The int is boxed into the Integer field, so type is never null on this path.
     */
    public RequestDataInitParamCmd(OpenApiRequestOperateParamEntity paramEntity, WeaUser user, int type) {
        this.paramEntity = paramEntity;
        this.user = user;
        this.type = type;
    }

    /**
     * Runs the checks in order and returns at the first failure. A failing check writes its reason
     * into its own StringBuilder, and packageResult turns that into the error. An empty builder
     * makes packageResult fall back to the enum's description.
     */
    @Override
    public Object execute(CommandContext commandContext) {
        // 校验参数
        StringBuilder checkParamStr = new StringBuilder();
        if (!checkParam(checkParamStr)) {
            return packageResult(RequestPAResultMsgEnum.PARAM_ERROR, checkParamStr.toString());
        }

        // 校验是否竟签
        RequestPAResultEntity result = competeSign();
        if (result != null) {
            return result;
        }

        // 校验操作权限
        StringBuilder checkAuthStr = new StringBuilder();
        // checkAuth must run before checkMenu and checkReceiver, because it supplies the workflow
        // id and current node id those checks read when the caller left them out.
        if (!checkAuth(checkAuthStr)) {
            return packageResult(RequestPAResultMsgEnum.NO_PERMISSION, checkAuthStr.toString());
        }
        //校验菜单权限
        StringBuilder menuStr = new StringBuilder();
        if (!checkMenu(menuStr)) {
            return packageResult(RequestPAResultMsgEnum.NO_PERMISSION, menuStr.toString());
        }
        // 校验接收人
        StringBuilder receiverStr = new StringBuilder();
        // The receiver-range check runs last among the checks, after the node id is known. A
        // failure is reported as a parameter error, not as a permission error.
        if (!checkReceiver(receiverStr)) {
            return packageResult(RequestPAResultMsgEnum.PARAM_ERROR, receiverStr.toString());
        }
        // 转换入参
        return initParam();
    }

    /**
     * Chooses the receiver-range scene from the operate type, then validates receivers either per
     * selected node or once for the current node. It returns false at the first node whose
     * receivers fall outside the range.
     */
    private boolean checkReceiver(StringBuilder receiverStr) {
        ReceiverRangeSceneEnum receiverRangeSceneEnum = null;
        if (operateType != null) {
            switch (operateType) {
                // 转办
                case TURN_TODO:
                    receiverRangeSceneEnum = ReceiverRangeSceneEnum.TRANSFER;
                    break;
                // 转发
                case FORWARD:
                    receiverRangeSceneEnum = ReceiverRangeSceneEnum.FORWARD;
                    break;
                // 意见征询
                case CONSULTATION:
                    receiverRangeSceneEnum = ReceiverRangeSceneEnum.CONSULTATION;
                    break;
                // 流程传阅
                case CIRCULATE:
                    receiverRangeSceneEnum = ReceiverRangeSceneEnum.CIRCULATE;
                    break;
                default:
                    break;
            }
        }

        // Select-node mode with a non-empty node map checks each node's own receiver list against
        // that node's range. The loop stops at the first failing node, so receiverStr holds only
        // that node's message.
        if (paramEntity.isConsulOpenSelectNode() && !CollectionUtils.isEmpty(paramEntity.getNodeReceiveOperators())) {
            Map<Long, List<RequestOperatorTypeEntity>> nodeReceiveOperators = paramEntity.getNodeReceiveOperators();
            Set<Map.Entry<Long, List<RequestOperatorTypeEntity>>> entries = nodeReceiveOperators.entrySet();
            for (Map.Entry<Long, List<RequestOperatorTypeEntity>> entry : entries) {
                Long nodeId = entry.getKey();
                List<RequestOperatorTypeEntity> receiveOperators = entry.getValue();
                boolean check = checkReceiver(nodeId, receiverStr, receiveOperators, receiverRangeSceneEnum);
                if (!check) {
                    return false;
                }
            }
        } else {
            // Otherwise, the flat receiveOperators list is checked against the range of the user's
            // current node, which checkAuth may have filled in earlier.
            boolean check = checkReceiver(paramEntity.getUserCurrentNodeId(), receiverStr, paramEntity.getReceiveOperators(), receiverRangeSceneEnum);
            if (!check) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches the receiver-range settings for one node and, when the range is switched on, rejects
     * any "user" receiver whose id is not among the users the range allows. Departments, groups
     * and other entity types are not compared here.
     */
    private boolean checkReceiver(long nodeId, StringBuilder receiverStr, List<RequestOperatorTypeEntity> requestOperatorTypeEntities
            , ReceiverRangeSceneEnum receiverRangeSceneEnum) {

        RequestBaseParamEntity baseParamEntity = new RequestBaseParamEntity();
        baseParamEntity.setWorkflowId(paramEntity.getWorkflowId());
        baseParamEntity.setRequestId(paramEntity.getRequestId());
        baseParamEntity.setUserCurrentNodeId(nodeId);
        // The range lookup runs for every node, even when the scene is null; only its isOpen flag
        // decides whether any filtering happens.
        RequestReceiverRangInfoEntity rangeFilter = CommandExecutorUtil.execute(new GetReceiverRangeInfoCmd(baseParamEntity, user, receiverRangeSceneEnum));
        List<Long> allCanSelectUser;
        if (rangeFilter.getIsOpen()) {
            RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
            requestBaseInfo.setRequestId(paramEntity.getRequestId());
            allCanSelectUser = requestReceiverRangInfoUtil.getUserIdByFilter(requestBaseInfo, paramEntity.getUserCurrentNodeId(), rangeFilter, user);
            // Allowed ids are keyed by their string form so that receiver ids can be matched with
            // containsKey. For example, allowed users [1, 2] give the keys "1" and "2".
            Map<String, String> allCanSelectUserMap = allCanSelectUser.stream().collect(Collectors.toMap(item -> String.valueOf(item), item -> String.valueOf(item)));
            List<Long> outReceiver = new ArrayList<>();
            // Collects every out-of-range user rather than stopping at the first. For example,
            // with allowed {1, 2} and receivers user 3, dept 4 and user 1, outReceiver ends up as
            // [3].
            for (RequestOperatorTypeEntity entity : requestOperatorTypeEntities) {
                if ("user".equals(entity.getEntityType()) && !allCanSelectUserMap.containsKey(String.valueOf(entity.getId()))) {
                    outReceiver.add(entity.getId());
                }
            }
            // The offending ids are joined with commas into the second placeholder of the
            // localized message. For example, [3, 8] becomes "3,8".
            if (!CollectionUtils.isEmpty(outReceiver)) {
                receiverStr.append(I18nUtil.getMsg(181954, "{0}接收人：{1}不在节点配置的接收人范围中", user
                        ,"", outReceiver.stream().map(item -> String.valueOf(item)).collect(Collectors.joining(","))));
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the operation, or type 3, to the node menu button it needs, together with a localized
     * "no permission for {0}" message. It then asks the node-config service whether that button is
     * enabled for this user on the current node.
     */
    private boolean checkMenu(StringBuilder menuStr) {
        String msg = "";
        WfpMenuType menuType = null;
        if (operateType != null) {
            switch (operateType) {
                case TURN_TODO:
                    menuType = WfpMenuType.TURNTODO;
                    // 无流程{0}权限
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "转办&SEPARATOR&90812");
                    break;
                case FORWARD:
                    menuType = WfpMenuType.FORWARD;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "转发&SEPARATOR&57697");
                    break;
                case CONSULTATION:
                    menuType = WfpMenuType.REMARKADVICE;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "意见征询&SEPARATOR&65318");
                    break;
                case CIRCULATE:
                    menuType = WfpMenuType.CIRCULATE;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "传阅&SEPARATOR&57698");
                    break;
                case JOIN_SIGN:
                    menuType = WfpMenuType.ADD_OPERATOR;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "加审&SEPARATOR&106837");
                    break;
                case MANUAL_CC:
                    menuType = WfpMenuType.CC;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "抄送&SEPARATOR&57696");
                    break;
                case REMIND:
                    menuType = WfpMenuType.REMIND;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "催办&SEPARATOR&64892");
                    break;
                case MANUAL_AGENT:
                    menuType = WfpMenuType.AGENT;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "委托&SEPARATOR&57868");
                    break;
                case FORWARD_BACK:
                    menuType = WfpMenuType.FORWARD_BACK;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "转发收回&SEPARATOR&65319");
                    break;
                case BACKCONSULTATION:
                    menuType = WfpMenuType.REMARKADVICE_BACK;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "征询收回&SEPARATOR&91464");
                    break;
                case REJECT_APPLY:
                    menuType = WfpMenuType.APPEAL;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "退回申请&SEPARATOR&61436");
                    break;
                case CONSUL_TURN_TODO:
                    menuType = WfpMenuType.REMARKADVICE_TURNTODO;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "征询转办&SEPARATOR&93633");
                    break;
                case OVERCONSULTATION:
                    menuType = WfpMenuType.REMARKADVICE_END;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "结束征询&SEPARATOR&86482");
                    break;
                case REPLYCONSULTATION:
                    menuType = WfpMenuType.REPLY;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "征询回复&SEPARATOR&91432");
                    break;
                default:
            }
        }
        // The type switch runs after the operateType switch. Only type 3 (the circulate recall)
        // has a menu button; types 1, 2 and 4 leave menuType null and skip the menu check.
        if (type != null) {
            switch (type) {
                // 流程传阅收回
                case 3:
                    menuType = WfpMenuType.CIRCULATE_BACK;
                    msg = I18nUtil.getMsg(181602, "无流程{0}权限", user, "传阅收回&SEPARATOR&65316");
                    break;
                default:
            }
        }
        // Operations with no case above, such as mandatory archive or accepting a reject apply,
        // leave menuType null and pass without a remote call.
        if (menuType != null) {
            WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(paramEntity.getWorkflowId(),
                    paramEntity.getUserCurrentNodeId(), paramEntity.getRequestId());
            Boolean menuUseble = loadNodeConfigRest.getSingleNodeMenuUseble(wfBaseParamEntity, menuType, user.getUserId());
            // A null answer from the service counts as disabled. The message becomes the
            // operation-specific text, a comma, and the localized "button not enabled" text.
            if (menuUseble == null || !menuUseble) {
                menuStr.append(msg).append("," + I18nUtil.getMsg(180851, "按钮未启用", user));
                return false;
            }
        }
        return true;
    }

    /**
     * 封装error消息返回
     *
     * @return
     */
    private RequestPAResultEntity packageResult(RequestPAResultMsgEnum param, String msgStr) {
        // Wraps an error code and text into the public API result shape. The code always comes
        // from the enum, and the text comes from the caller's message when there is one.
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        // Checks whose message builder stays empty, such as checkAuth when the request exists but
        // cannot be viewed, get the enum's own description instead.
        if (StringUtils.isEmpty(msgStr)) {
            msgStr = param.getDesc();
        }
        msg.setErrmsg(msgStr);
        msg.setErrcode(param.getCode());
        return result;
    }

    /**
     * @param msgStr
     * @return boolean
     * @description 校验权限
     */
    private boolean checkAuth(StringBuilder msgStr) {
        // Succeeds only when the authority service says the user can view the request. It then
        // backfills the ids and, for recall operations, makes sure there is something left to
        // recall.
        RequestUserAuthorityDataEntity userAuth = checkPermission(paramEntity.getRequestId());
        if (null != userAuth && userAuth.isCanView()) {
            // Only missing values are filled, so ids supplied by the caller win over the ones from
            // the authority result.
            if (paramEntity.getUserCurrentNodeId() == null) {
                paramEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
            }
            if (paramEntity.getWorkflowId() == null) {
                paramEntity.setWorkflowId(userAuth.getWorkflowId());
            }
            // 根据操作类型判断是否还有数据可以被收回
            if (operateType != null) {
                // For the two recall operations, this queries the list of records that could be
                // recalled and fails when the list comes back empty. A null list, or a null
                // WeaResult, does not block the request.
                switch (operateType) {
                    case FORWARD_BACK:
                        WeaTable wea = CommandExecutorUtil.execute(new GetCirculateBackListDataCmd(initForwardBackListParam(), user, RequestOperateTypeEnum.FORWARD));
                        if (wea != null && CollectionUtils.isEmpty(wea.getData())) {
                            msgStr.append(I18nUtil.getMsg(181132, "您没有可收回的{0}数据", user, "转发&SEPARATOR&57697"));
                            return false;
                        }
                        break;
                    case BACKCONSULTATION:
                        WeaResult<WeaTable> weaResult = CommandExecutorUtil.execute(new GetConsulBackListConditionCmd(initConsulList(), user));
                        if (weaResult != null && weaResult.getData() != null && CollectionUtils.isEmpty(weaResult.getData().getData())) {
                            msgStr.append(I18nUtil.getMsg(181132, "您没有可收回的{0}数据", user, "意见征询&SEPARATOR&65318"));
                            return false;
                        }
                        break;
                    default:
                }
            }
            // Type 3 (circulate recall) runs the same recall-list query as forward recall, but
            // with the CIRCULATE operate type.
            if (type != null) {
                switch (type) {
                    // 流程传阅收回
                    case 3:
                        WeaTable wea = CommandExecutorUtil.execute(new GetCirculateBackListDataCmd(initForwardBackListParam(), user, RequestOperateTypeEnum.CIRCULATE));
                        if (wea != null && CollectionUtils.isEmpty(wea.getData())) {
                            msgStr.append(I18nUtil.getMsg(181132, "您没有可收回的{0}数据", user, "传阅&SEPARATOR&57698"));
                            return false;
                        }
                        break;
                    default:
                }
            }
            return true;
        } else {
            // A specific message is written only when the request does not exist. A user who
            // simply lacks view rights gets an empty builder, and execute then reports
            // NO_PERMISSION with the enum's default text.
            if (userAuth != null && userAuth.getOtherEntity().isRequestAbsent()) {
                RequestFlowExceptionTypeEnum typeEnum = RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST;
                msgStr.append(I18nUtil.getMsg(typeEnum.getLabel(), typeEnum.getDesc(), user));
            }
            return false;
        }
    }

    /**
     * 用@paramEntity中的comment和AllRequestParam设置requestOperateBaseParam
     *
     * @param requestOperateBaseParam
     */
    private void setCommentParam(RequestOperateBaseParamEntity requestOperateBaseParam) {
        // Entity overload: sets the signature-related extras from getAllRequestParam and the
        // caller's comment on an operation parameter.
        requestOperateBaseParam.setAllRequestParams(getAllRequestParam());
    requestOperateBaseParam.setComment(paramEntity.getComment());
    }

    /**
     * 将@paramEntity中的comment和AllRequestParam放入@params
     *
     * @param params
     */
    private void setCommentParam(Map<String, Object> params) {
        // Map overload: puts the comment under "comment" and then adds the six signature-related
        // entries. Their keys differ from "comment", so none of them replaces it.
        params.put("comment", paramEntity.getComment());
        params.putAll(getAllRequestParam());
    }

    /**
     * 获取签字意见相关参数，包括附件、签章、手写签名、位置、引用和全文批注数据。
     *
     * @return 包含签字意见相关信息的 Map
     */
    private Map<String, Object> getAllRequestParam() {
        // Builds a fresh map with six fixed keys taken straight from paramEntity. A value can be
        // null when the caller did not send it, because HashMap accepts null values.
        Map<String, Object> allRequestParam = new HashMap<>();
        allRequestParam.put("attachments", paramEntity.getAttachments());
        allRequestParam.put("signatureData", paramEntity.getSignatureData());
        allRequestParam.put("userSignatureData", paramEntity.getUserSignatureData());
        allRequestParam.put("locationData", paramEntity.getLocationData());
        allRequestParam.put("quoteData", paramEntity.getQuoteData());
        allRequestParam.put("fullTextAnnotationData", paramEntity.getFullTextAnnotationData());
        return allRequestParam;
    }

    /**
     * @return 操作入参
     * @description 初始化入参
     */
    private Object initParam() {
        // Normalizing the remark here means every builder below passes "" rather than null when
        // the caller gave no remark.
        if (StringUtils.isEmpty(paramEntity.getRemark())) {
            paramEntity.setRemark("");
        }
        Object result = null;
        // Each operation maps to one builder. Operate types with no case, such as
        // JOIN_SIGN_AND_SUBMIT, leave the result null.
        if (operateType != null) {
            switch (operateType) {
                // 转办
                case TURN_TODO:
                    result = initTurnTodo();
                    break;
                // 转发
                case FORWARD:
                    result = initForward();
                    break;
                // 意见征询
                case CONSULTATION:
                    result = initConsul();
                    break;
                // 流程传阅
                case CIRCULATE:
                    result = initCirculate();
                    break;
                // 加审
                case JOIN_SIGN:
                    result = initAddOperator();
                    break;
                // 手动抄送
                case MANUAL_CC:
                    result = initManualCc();
                    break;
                // 催办
                case REMIND:
                    result = initRemind();
                    break;
                // 手动代理
                case MANUAL_AGENT:
                    result = initManualAgent();
                    break;
                // 转发收回
                case FORWARD_BACK:
                    result = initForwardBack();
                    break;
                // 意见征询收回
                case BACKCONSULTATION:
                    result = initConsulBack();
                    break;
                case REJECT_APPLY:
                    result = initRejectApply();
                    break;
                // 征询转办
                case CONSUL_TURN_TODO:
                    result = initConsulTurnTodo();
                    break;
                // 征询结束
                case OVERCONSULTATION:
                    result = initConsulOver();
                    break;
                // 征询回复
                case REPLYCONSULTATION:
                    result = initConsulReply();
                    break;
                // 归档
                case MANDATORY_ARCHIVE:
                    result = initMandatoryOver();
                    break;
                // 接受退回申请
                case REJECT_APPLY_AGREE:
                    // Accepting or refusing a reject apply needs a pending reject apply to act on.
                    // When the builder finds none it returns null, and this becomes a "500" error
                    // result instead of a parameter object.
                    result = initAgreeRefuseRejectApply();
                    if (result == null) {
                        // 您没有可操作的退回申请
                        return errorResult(I18nUtil.getMsg(181955, "您没有可操作的退回申请", user));
                    }
                    break;
                // 拒绝退回申请
                case REJECT_APPLY_REFUSE:
                    result = initRefuseRejectApply();
                    if (result == null) {
                        // 您没有可操作的退回申请
                        return errorResult(I18nUtil.getMsg(181955, "您没有可操作的退回申请", user));
                    }
                    break;
                default:
            }
        }

        // Type-based queries: types 1 and 2 share the list parameters, type 3 reuses the
        // forward-recall builder for circulate recall, and type 4 builds the consultation list
        // query.
        if (type != null) {
            switch (type) {
                // 流程转发列表
                case 1:
                    // 流程转发人列表
                case 2:
                    result = initForwardBackListParam();
                    break;
                // 流程传阅收回
                case 3:
                    result = initForwardBack();
                    break;
                // 征询列表
                case 4:
                    result = initConsulList();
                    break;
                default:
            }
        }
        // The caller receives an entity, a map or an error result depending on the branch, which
        // is why the return type is Object.
        return result;
    }

    /**
     * Builds the accept parameters from the pending reject apply. It also carries that apply's
     * applying node as the node to send the request back to, which the refuse builder does not
     * include.
     */
    private RequestParamDataEntity initAgreeRefuseRejectApply() {
        RequestParamDataEntity param = new RequestParamDataEntity();
        param.setRequestId(paramEntity.getRequestId());
        param.setWorkflowId(paramEntity.getWorkflowId());
        param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        RejectApplyEntity rejectApplyInfo = getRejectApplyInfo();
        if (rejectApplyInfo == null) {
            return null;
        }
        param.setRejectApplyId(rejectApplyInfo.getId());
        param.setRejectToNodeId(rejectApplyInfo.getApplyNodeId());
        param.setIsCSigned(isCSigned);
        return param;
    }

    /**
     * Builds the refuse parameters as a map with room for 8 entries. It returns null when no
     * reject apply is pending, and initParam turns that null into an error.
     */
    private Map<String, Object> initRefuseRejectApply() {
        Map<String, Object> param = new HashMap<>(8);
        param.put("requestId", paramEntity.getRequestId());
        param.put("workflowId", paramEntity.getWorkflowId());
        param.put("userCurrentNodeId", paramEntity.getUserCurrentNodeId());
        RejectApplyEntity rejectApplyInfo = getRejectApplyInfo();
        if (rejectApplyInfo == null) {
            return null;
        }
        param.put("rejectApplyId", rejectApplyInfo.getId());
        param.put("isCSigned", isCSigned);
        return param;
    }

    /**
     * 获取退回申请信息
     *
     * @return com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity
     */
    private RejectApplyEntity getRejectApplyInfo() {
        // Looks up the reject apply for the current node. userSpecifiedNodeId is fixed at -1 and
        // passed as given to GetRejectApplyInfoCmd.
        Map<String, Object> map = new HashMap<>();
        map.put("requestId", paramEntity.getRequestId());
        map.put("userCurrentNodeId", paramEntity.getUserCurrentNodeId());
        map.put("userSpecifiedNodeId", -1);
        return CommandExecutorUtil.execute(new GetRejectApplyInfoCmd(map, user));
    }

    /**
     * 初始化新征询 流程征询回复类型
     *
     * @return com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity
     */
    private ConsulParamEntity initConsulReply() {
        // The reply carries only the request ids and the remark. The remark is never null here,
        // because initParam normalized it.
        ConsulParamEntity param = new ConsulParamEntity();
        param.setRequestId(paramEntity.getRequestId());
        param.setWorkflowId(paramEntity.getWorkflowId());
        param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        param.setRemark(paramEntity.getRemark());
        return param;
    }

    /**
     * 初始化新征询 流程征询列表类型
     *
     * @return com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity
     */
    private ConsulParamEntity initConsulList() {
        // Builds the paging query for the consultation list (type 4). checkAuth also uses it to
        // see whether a consultation can still be recalled.
        ConsulParamEntity param = new ConsulParamEntity();
        param.setRequestId(paramEntity.getRequestId());
        param.setWorkflowId(paramEntity.getWorkflowId());
        param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        param.setCurrent(paramEntity.getCurrent());
        param.setPageSize(paramEntity.getPageSize());
        return param;
    }

    /**
     * 初始化新征询 流程征询反馈收回类型
     *
     * @return com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity
     */
    private ConsulParamEntity initConsulBack() {
        // Expands the recall entries according to backType. Type 1 yields one row per target user,
        // with that entry's batch id and user id repeated; type 2 yields batch ids only. Any other
        // value leaves all three lists empty.
        ConsulParamEntity param = new ConsulParamEntity();
        param.setRequestId(paramEntity.getRequestId());
        param.setWorkflowId(paramEntity.getWorkflowId());
        param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        param.setBackType(paramEntity.getBackConsulType());
        List<Long> backBatchIds = new ArrayList<>();
        List<Long> backUserIds = new ArrayList<>();
        List<Long> backTargetUserIds = new ArrayList<>();
        // For example, with backType 1 and the item {batchId 10, userId 20, targetUserIds [30,
        // 31]}, the lists become batch [10, 10], user [20, 20] and target [30, 31].
        // checkBackConsultation has already made sure backConsulType is present, so unboxing it
        // here does not meet a null.
        paramEntity.getBackConsulParam().stream().forEach(item -> {
            if (param.getBackType() == 1) {
                item.getTargetUserIds().stream().forEach(targetUserId -> {
                    backTargetUserIds.add(targetUserId);
                    backBatchIds.add(item.getBatchId());
                    backUserIds.add(item.getUserId());
                });
            }
            if (param.getBackType() == 2) {
                backBatchIds.add(item.getBatchId());
            }
        });
        param.setBackBatchId(backBatchIds);
        param.setBackUserId(backUserIds);
        param.setBackTargetUserId(backTargetUserIds);
        return param;
    }

    /**
     * 初始化 征询转办 参数
     *
     * @return 征询转办参数
     */
    private RequestTurnTodoEntity initConsulTurnTodo() {
        RequestTurnTodoEntity param = new RequestTurnTodoEntity();
        param.setRequestId(paramEntity.getRequestId());
        param.setWorkflowId(paramEntity.getWorkflowId());
        param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        param.setReceiveOperator(getReceiveOperators(paramEntity.getReceiveOperators()));
        OpenApiRequestOperateOtherParamEntity otherParam = paramEntity.getOtherParam();
        if (otherParam != null && otherParam.getIsNeedBack() != null) {
            param.setIsNeedBack(otherParam.getIsNeedBack());
        } else {
            param.setIsNeedBack(0);
        }
        param.setRemark(paramEntity.getRemark());
        param.setSrc(RequestOperateTypeEnum.CONSUL_TURN_TODO.getSrc());
        return param;
    }

    /**
     * 初始化结束流程 参数
     *
     * @return com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity
     */
    private RequestParamDataEntity initMandatoryOver() {
        // Mandatory archive needs only the ids and the compete-sign flag. It has no remark and no
        // menu check.
        RequestParamDataEntity param = new RequestParamDataEntity();
        param.setRequestId(paramEntity.getRequestId());
        param.setWorkflowId(paramEntity.getWorkflowId());
        param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        param.setIsCSigned(isCSigned);
        return param;
    }

    /**
     * 初始化新征询 流程征询结束类型
     *
     * @return com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity
     */
    private ConsulParamEntity initConsulOver() {
        // Ending a consultation carries only the three ids.
        ConsulParamEntity param = new ConsulParamEntity();
        param.setRequestId(paramEntity.getRequestId());
        param.setWorkflowId(paramEntity.getWorkflowId());
        param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        return param;
    }

    /**
     * 组装 退回申请 参数
     *
     * @return 退回申请入参
     */
    private Map<String, Object> initRejectApply() {
        // The remark is always present here, because checkParam rejects a reject apply with an
        // empty remark.
        Map<String, Object> param = new HashMap<>(8);
        param.put("requestId", paramEntity.getRequestId());
        param.put("workflowId", paramEntity.getWorkflowId());
        param.put("userCurrentNodeId", paramEntity.getUserCurrentNodeId());
        param.put("remark", paramEntity.getRemark());
        return param;
    }

    /**
     * 初始化转发收回参数
     *
     * @return com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamEntity
     */
    private CirculateBackParamEntity initForwardBack() {
        // Shared by forward recall and type 3 circulate recall. It passes the caller's backParam
        // items through unchanged after checkBackParam has validated them.
        CirculateBackParamEntity param = new CirculateBackParamEntity();
        param.setRequestId(paramEntity.getRequestId());
        param.setCirculateBackParam(paramEntity.getBackParam());
        return param;
    }

    /**
     * 初始化 转发收回、流程传阅收回 查询列表参数
     *
     * @return 列表入参
     */
    private Map<String, Object> initForwardBackListParam() {
        // Paging and search parameters for the recall lists. initParam uses them for types 1 and
        // 2, and checkAuth uses them for the recall-availability queries.
        Map<String, Object> param = new HashMap<>(8);
        param.put("requestId", paramEntity.getRequestId());
        param.put("current", paramEntity.getCurrent());
        param.put("pageSize", paramEntity.getPageSize());
        param.put("searchParams", paramEntity.getSearchParams());
        return param;
    }

    /**
     * 组装 加审 参数
     *
     * @return 加审入参
     */
    private RequestParamDataEntity initAddOperator() {
        // Builds join-sign parameters marked as coming from the open API. It is used both for
        // plain join-sign and, when addOperatorType is non-zero, for join-sign-and-submit.
        RequestParamDataEntity param = new RequestParamDataEntity();
        param.setFlowOperateSource(FlowOperateSourceEnum.OPEN_API);
        param.setRequestId(paramEntity.getRequestId());
        if (paramEntity.getWorkflowId() != null) {
            param.setWorkflowId(paramEntity.getWorkflowId());
        }
        if (paramEntity.getUserCurrentNodeId() != null) {
            param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        }
        OpenApiRequestOperateOtherParamEntity otherParam = paramEntity.getOtherParam();
        // addOperatorType 0 keeps the plain JOIN_SIGN src; any other non-null value selects
        // JOIN_SIGN_AND_SUBMIT. A missing value defaults to JOIN_SIGN.
        if (otherParam != null && otherParam.getAddOperatorType() != null) {
            param.setSrc((otherParam.getAddOperatorType() == 0 ? RequestOperateTypeEnum.JOIN_SIGN.getSrc() :
                    RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT.getSrc()));
        } else {
            param.setSrc(RequestOperateTypeEnum.JOIN_SIGN.getSrc());
        }
        param.setRemark(paramEntity.getRemark());
        List<RequestOperatorTypeEntity> receiveOperatorInfos = paramEntity.getReceiveOperators();
        StringBuilder operators = new StringBuilder();
        // Receivers with a null id are skipped, and the last comma is cut off. For example, ids
        // [3, null, 9] give "3,9," and then "3,9".
        receiveOperatorInfos.stream().forEach(item -> {
            if (item.getId() != null) {
                operators.append(item.getId() + ",");
            }
        });
        param.setJoinOperators(operators.substring(0, operators.length() - 1));
        if (otherParam != null && otherParam.getAddMinusNodeId() != null) {
            param.setAddMinusNodeId(otherParam.getAddMinusNodeId());
        }
        param.setIsCSigned(isCSigned);
        return param;
    }

    /**
     * 组装 手动抄送 参数
     *
     * @return 手动抄送入参
     */
    private Map<String, Object> initManualCc() {
        // Builds the manual CC map by listing receiver ids and their entity types in two parallel
        // strings, so that position n in one matches position n in the other.
        Map<String, Object> param = new HashMap<>();
        param.put("requestId", paramEntity.getRequestId());
        param.put("workflowId", paramEntity.getWorkflowId());
        param.put("userCurrentNodeId", paramEntity.getUserCurrentNodeId());
        List<RequestOperatorTypeEntity> receiveOperators = paramEntity.getReceiveOperators();
        StringBuilder receivePersonIds = new StringBuilder();
        StringBuilder receivePersonTypes = new StringBuilder();
        // Each receiver with an id appends to both strings together. A blank entity type is
        // written as "user", so ids [5, 7] with types [null, "dept"] give ids "5,7," and types
        // "user,dept,".
        receiveOperators.stream().forEach(item -> {
            if (item.getId() != null) {
                receivePersonIds.append(item.getId());
                receivePersonIds.append(",");
                String entityType = item.getEntityType();
                if (StringUtils.isEmpty(entityType)) {
                    entityType = "user";
                }
                receivePersonTypes.append(entityType);
                receivePersonTypes.append(",");
            }
        });
        param.put("remark", paramEntity.getRemark());
        // The needBack key is added only when otherParam exists. A null ccNeedBack becomes 0.
        if (paramEntity.getOtherParam() != null) {
            Integer ccNeedBack = paramEntity.getOtherParam().getCcNeedBack();
            param.put("needBack", ccNeedBack == null ? 0 : ccNeedBack);
        }
        param.put("receivePersonIds", receivePersonIds.substring(0, receivePersonIds.length()));
        param.put("receivePersonTypes", receivePersonTypes.substring(0, receivePersonTypes.length()));
        param.put("isCSigned", isCSigned);
        return param;
    }

    /**
     * 组装 转发 参数
     *
     * @return 转发入参
     */
    private RequestForwardParamEntity initForward() {
        // Builds forward parameters. The optional flags are copied only when the caller sent them,
        // so a field left out keeps whatever default the entity has.
        RequestForwardParamEntity param = new RequestForwardParamEntity();
        param.setRequestId(paramEntity.getRequestId());
        if (paramEntity.getWorkflowId() != null) {
            param.setWorkflowId(paramEntity.getWorkflowId());
        }
        if (paramEntity.getUserCurrentNodeId() != null) {
            param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        }
        OpenApiRequestOperateOtherParamEntity otherParam = paramEntity.getOtherParam();
        // Each integer flag is turned into a boolean by BoolTransUtil.toBool. Note that
        // ccAllowAnnotation feeds the allowAnnotation setting.
        if (otherParam != null) {
            if (otherParam.getForwardNeedBack() != null) {
                param.setForwardNeedBack(BoolTransUtil.toBool(otherParam.getForwardNeedBack()));
            }
            if (otherParam.getAllowForward() != null) {
                param.setAllowForward(BoolTransUtil.toBool(otherParam.getAllowForward()));
            }
            if (otherParam.getCcAllowAnnotation() != null) {
                param.setAllowAnnotation(BoolTransUtil.toBool(otherParam.getCcAllowAnnotation()));
            }
        }
        param.setSrc(RequestOperateTypeEnum.FORWARD.getSrc());
        param.setReceiveOperatorInfos(getReceiveOperators(paramEntity.getReceiveOperators()));
        param.setRemark(paramEntity.getRemark());
        param.setIsCSigned(isCSigned);
        return param;
    }

    /**
     * 组装 传阅 参数
     *
     * @return 传阅入参
     */
    private RequestCirculateParamEntity initCirculate() {
        // Builds circulate parameters with the fixed CIRCULATE src and the converted receiver
        // list.
        RequestCirculateParamEntity param = new RequestCirculateParamEntity();
        param.setRequestId(paramEntity.getRequestId());
        if (paramEntity.getWorkflowId() != null) {
            param.setWorkflowId(paramEntity.getWorkflowId());
        }
        if (paramEntity.getUserCurrentNodeId() != null) {
            param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        }
        param.setSrc(RequestOperateTypeEnum.CIRCULATE.getSrc());
        param.setReceiveOperatorInfos(getReceiveOperators(paramEntity.getReceiveOperators()));
        param.setRemark(paramEntity.getRemark());
        //设置评论内容
        Comment comment = new Comment();
        comment.setContent(paramEntity.getRemark());
        comment.setImAtContent(paramEntity.getRemark());
        param.setComment(comment);
        OpenApiRequestOperateOtherParamEntity otherParam = paramEntity.getOtherParam();
        if (otherParam != null) {
            if (otherParam.getAllowAnnotation() != null) {
                param.setAllowAnnotation(BoolTransUtil.toBool(otherParam.getAllowAnnotation()));
            }
            if (otherParam.getAllowCirculate() != null) {
                param.setAllowCirculate(BoolTransUtil.toBool(otherParam.getAllowCirculate()));
            }
            if (otherParam.getCirculateNeedBack() != null) {
                param.setCirculateNeedBack(BoolTransUtil.toBool(otherParam.getCirculateNeedBack()));
            }
        }
        param.setIsCSigned(isCSigned);
        return param;
    }

    /**
     * 组装 征询 参数
     *
     * @return 意见征询入参
     */
    private ConsulParamEntity initConsul() {
        // Builds consultation parameters. It adds time-limit fields, per-node receivers in
        // select-node mode, and the signature-related extras.
        ConsulParamEntity param = new ConsulParamEntity();
        param.setRequestId(paramEntity.getRequestId());
        if (paramEntity.getWorkflowId() != null) {
            param.setWorkflowId(paramEntity.getWorkflowId());
        }
        if (paramEntity.getUserCurrentNodeId() != null) {
            param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        }
        param.setReceiveOperatorInfos(getReceiveOperators(paramEntity.getReceiveOperators()));

        OpenApiRequestOperateOtherParamEntity otherParam = paramEntity.getOtherParam();
        if (otherParam != null) {
            // The time limit applies only when isOpenTimeLimit equals 1. Then each null day, hour
            // or minute part becomes 0; for example, day 2 with the rest null gives 2 days, 0
            // hours and 0 minutes. The read-only flag is also read only inside this branch.
            if (otherParam.getIsOpenTimeLimit() != null && otherParam.getIsOpenTimeLimit() == 1) {
                Integer limitDay = otherParam.getLimitDay();
                Integer limitHour = otherParam.getLimitHour();
                Integer limitMinute = otherParam.getLimitMinute();
                param.setLimitDay(limitDay == null ? 0 : limitDay);
                param.setLimitHour(limitHour == null ? 0 : limitHour);
                param.setLimitMinute(limitMinute == null ? 0 : limitMinute);
                if (otherParam.getIsReadOnly() != null) {
                    param.setReadOnly(BoolTransUtil.toBool(otherParam.getIsReadOnly()));
                }
                param.setIsOpenTimeLimit(otherParam.getIsOpenTimeLimit());
            }
        }

        // Select-node mode adds the target node, the log type and the per-node receiver map,
        // converted in the same way as the flat list.
        if (paramEntity.isConsulOpenSelectNode()) {
            param.setOpenSelectNode(true);
            param.setConsulNodeId(paramEntity.getConsulNodeId());
            param.setCustomLogType(paramEntity.getConsulLogType());
            param.setNodeReceiveOperators(getNodeReceiveOperators(paramEntity.getNodeReceiveOperators()));
        }

        param.setRemark(paramEntity.getRemark());
        param.setIsCSigned(isCSigned);
    // Attaches the caller's comment and the attachment, signature, location, quote and annotation
    // data through the setCommentParam overload that fits the entity.
    setCommentParam(param);
        return param;
    }

    /**
     * 组装 委托 参数
     *
     * @return 委托入参
     */
    private Map<String, Object> initManualAgent() {
        // Builds the delegation map. agentUserId is present, because checkParam rejects an empty
        // one.
        Map<String, Object> param = new HashMap<>(16);
        param.put("requestId", paramEntity.getRequestId());
        param.put("workflowId", paramEntity.getWorkflowId());
        param.put("userCurrentNodeId", paramEntity.getUserCurrentNodeId());
        param.put("agentUserId", paramEntity.getAgentUserId());
        param.put("remark", paramEntity.getRemark());
        param.put("isCSigned", isCSigned);
        return param;
    }


    /**
     * @return 流程id
     * @description 获取流程id，未传入时根据请求id查询
     */
    private Long getWorkflowId(Long requestId, Long workflowId) {
        // A workflow id given by the caller is returned as is; otherwise it is looked up by
        // request id within the user's tenant. A missing request gives null.
        if (workflowId != null) {
            return workflowId;
        }
        RequestBaseInfoEntity baseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        if (baseInfo == null) {
            return null;
        }
        return baseInfo.getWorkflowId();
    }

    /**
     * 组装 催办 参数
     *
     * @return 催办入参
     */
    private Map<String, Object> initRemind() {
        // Builds the reminder map. The system-template switch is sent as 1 or 0, and the recipient
        // and channel flags are sent only when otherParam exists.
        Map<String, Object> param = new HashMap<>(16);
        param.put("requestId", paramEntity.getRequestId());
        param.put("workflowId", paramEntity.getWorkflowId());
        param.put("userCurrentNodeId", paramEntity.getUserCurrentNodeId());
        param.put("remark", paramEntity.getRemark());
        param.put("urgeSysContentTemplate", paramEntity.isUrgeSysContentTemplate() ? 1 : 0);
        OpenApiRequestOperateOtherParamEntity otherParam = paramEntity.getOtherParam();
        if (otherParam != null) {
            String otherReminder = otherParam.getOtherReminder();
            Integer currentOperator = otherParam.getCurrentOperator();
            Integer doneOperator = otherParam.getDoneOperator();
            Integer submitOperator = otherParam.getSubmitOperator();
            Integer ccOperator = otherParam.getCcOperator();
            Integer messageRemind = otherParam.getMessageRemind();
            Integer emailRemind = otherParam.getEmailRemind();
            param.put("otherReminder", otherReminder);
            // Each missing flag is sent as 0, so a caller who sets only currentOperator to 1
            // produces 1 for that key and 0 for the other five numeric keys.
            param.put("currentOperator", currentOperator == null ? 0 : currentOperator);
            param.put("messageRemind", messageRemind == null ? 0 : messageRemind);
            param.put("doneOperator", doneOperator == null ? 0 : doneOperator);
            param.put("submitOperator", submitOperator == null ? 0 : submitOperator);
            param.put("ccOperator", ccOperator == null ? 0 : ccOperator);
            param.put("emailRemind", emailRemind == null ? 0 : emailRemind);
        }
        param.put("isCSigned", isCSigned);
        return param;
    }

    /**
     * 组装 转办 参数
     *
     * @return 转办入参
     */
    private RequestTurnTodoEntity initTurnTodo() {
        RequestTurnTodoEntity param = new RequestTurnTodoEntity();
        param.setRequestId(paramEntity.getRequestId());
        param.setWorkflowId(getWorkflowId(paramEntity.getRequestId(), paramEntity.getWorkflowId()));
        if (paramEntity.getUserCurrentNodeId() != null) {
            param.setUserCurrentNodeId(paramEntity.getUserCurrentNodeId());
        }
        param.setSrc(RequestOperateTypeEnum.TURN_TODO.getSrc());
        param.setReceiveOperator(getReceiveOperators(paramEntity.getReceiveOperators()));
        param.setRemark(paramEntity.getRemark());

        OpenApiRequestOperateOtherParamEntity otherParam = paramEntity.getOtherParam();
        if (otherParam != null) {
            if (otherParam.getUserCurrentNodeType() != null) {
                param.setUserCurrentNodeType(otherParam.getUserCurrentNodeType());
            }
            if (otherParam.getIsOneUser() != null) {
                param.setIsOneUser(otherParam.getIsOneUser());
            }
            if (otherParam.getIsNeedBack() != null) {
                param.setIsNeedBack(otherParam.getIsNeedBack());
            }
        }
        // Whatever otherParam said, isNeedBack ends up non-null, defaulting to 0.
        if (param.getIsNeedBack() == null) {
            param.setIsNeedBack(0);
        }
        Integer userCurrentNodeType = param.getUserCurrentNodeType();
        // isOneUser defaults to 0 unless the node type is 5. For example, with node type 5 and no
        // isOneUser given, it stays null; with node type 3 or no type, it becomes 0. An explicit
        // value is always kept.
        if ((userCurrentNodeType == null || userCurrentNodeType != 5) && param.getIsOneUser() == null) {
            param.setIsOneUser(0);
        }
        param.setIsCSigned(isCSigned);
        return param;
    }

    /**
     * 组装 接收人 参数
     *
     * @return 接收人列表
     */
    private List<Map<String, Object>> getReceiveOperators(List<RequestOperatorTypeEntity> requestOperatorTypeEntities) {
        // Converts receivers into maps with the keys "_entityType" and "id". A blank type becomes
        // "user", and a null or empty list gives an empty list. Entries with a null id are kept.
        List<Map<String, Object>> receiveOperators = new ArrayList<>();
        if (CollectionUtils.isEmpty(requestOperatorTypeEntities)) {
            return receiveOperators;
        }
        requestOperatorTypeEntities.stream().forEach(item -> {
            Map<String, Object> map = new HashMap<>(2);
            String entityType = item.getEntityType();
            map.put("_entityType", StringUtils.isEmpty(entityType) ? "user" : entityType);
            map.put("id", item.getId());
            receiveOperators.add(map);
        });
        return receiveOperators;
    }

    /**
     * 设置 节点接收人 参数
     *
     * @return 接收人列表
     */
    private Map<Long, List<Map<String, Object>>> getNodeReceiveOperators(Map<Long, List<RequestOperatorTypeEntity>> nodeReceiveOperators) {
        // Applies getReceiveOperators to each node's list and keeps the node ids as keys. A null
        // or empty map gives an empty map.
        Map<Long, List<Map<String, Object>>> nodeReceiveOperatorMaps = new HashMap<>();
        if (CollectionUtils.isEmpty(nodeReceiveOperators)) {
            return nodeReceiveOperatorMaps;
        }
        nodeReceiveOperators.forEach((nodeId, requestOperatorTypeEntities) -> {
            nodeReceiveOperatorMaps.put(nodeId, getReceiveOperators(requestOperatorTypeEntities));
        });
        return nodeReceiveOperatorMaps;
    }

    /**
     * @param msgStr
     * @return boolean
     * @description 校验参数
     */
    private boolean checkParam(StringBuilder msgStr) {
        // Validates required input for the chosen operation or type, writing a localized reason
        // into msgStr and returning false at the first rule broken. Within the receiver list,
        // every entry is checked before returning.
        if (paramEntity == null || paramEntity.getRequestId() == null) {
            msgStr.append(I18nUtil.getMsg(181558, "入参不全：{0}必填", user, "requestId"));
            return false;
        }
        RequestShardingTableUtil.addSharingKey(paramEntity.getRequestId());
        if (paramEntity == null || paramEntity.getUserId() == null) {
            msgStr.append(I18nUtil.getMsg(181558, "入参不全：{0}必填", user, "userid"));
            return false;
        } else {
            RequestShardingTableUtil.addSharingKey(paramEntity.getRequestId());
            if (operateType != null) {
                switch (operateType) {
                    // 意见征询
                    case CONSULTATION:
                    // 传阅
                    case CIRCULATE:
                    // 加审
                    case JOIN_SIGN:
                    // 转办
                    case TURN_TODO:
                    // 转发
                    case FORWARD:
                    // 手动抄送
                    case MANUAL_CC:
                    // 征询转办
                    case CONSUL_TURN_TODO:

                        // In select-node mode, a request is accepted when either the flat list has
                        // an entry with a non-zero id or the per-node map is non-empty. The
                        // individual receivers are not looked up here.
                        if (paramEntity.isConsulOpenSelectNode()) {
                            boolean noReceiveOperators = CollectionUtils.isEmpty(paramEntity.getReceiveOperators())
                                    || paramEntity.getReceiveOperators().stream().filter(item -> item.getId() != null && item.getId() != 0).count() == 0;
                            boolean noNodeReceiveOperators = CollectionUtils.isEmpty(paramEntity.getNodeReceiveOperators());
                            if (noReceiveOperators && noNodeReceiveOperators) {
                                // 入参不全：{0}或{1}必填
                                msgStr.append(I18nUtil.getMsg(253405, "入参不全：{0}或{1}必填", user, "receiveOperators", "nodeReceiveOperators"));
                                return false;
                            }
                        } else {
                            // The flat list must contain at least one entry whose id is non-null
                            // and non-zero. For example, [{id 0}, {id null}] is rejected as
                            // missing.
                            if (CollectionUtils.isEmpty(paramEntity.getReceiveOperators())
                                    || paramEntity.getReceiveOperators().stream().filter(item -> item.getId() != null && item.getId() != 0).count() == 0) {
                                // 入参不全：{0}必填
                                msgStr.append(I18nUtil.getMsg(181558, "入参不全：{0}必填", user, "receiveOperators"));
                                return false;
                            }
                            boolean flag = true;
                            int index = 0;
                            // The loop does not stop at the first bad receiver, so msgStr collects
                            // a reason for every invalid entry, each tagged with its index.
                            for (RequestOperatorTypeEntity item : paramEntity.getReceiveOperators()) {
                                if (!checkReceiver(item, msgStr, index++)) {
                                    flag = false;
                                }
                            }
                            if (!flag) {
                                return flag;
                            }
                        }
                        break;
                    // 催办
                    case REMIND:
                        // A reminder needs otherParam with at least one of otherReminder,
                        // currentOperator, doneOperator, submitOperator or ccOperator.
                        // messageRemind and emailRemind alone do not count.
                        OpenApiRequestOperateOtherParamEntity otherParam = paramEntity.getOtherParam();
                        if (otherParam == null
                                || (StringUtils.isEmpty(otherParam.getOtherReminder())
                                && otherParam.getCurrentOperator() == null
                                && otherParam.getDoneOperator() == null
                                && otherParam.getSubmitOperator() == null
                                && otherParam.getCcOperator() == null)) {
                            // 入参不全：{0}必填
                            msgStr.append(I18nUtil.getMsg(181558, "入参不全：{0}必填", user, "otherParam{otherReminder,currentOperator," +
                                    "doneOperator,submitOperator,ccOperator} 五选一"));
                            return false;
                        }
                        break;
                    // 手动代理
                    case MANUAL_AGENT:
                        if (StringUtils.isEmpty(paramEntity.getAgentUserId())) {
                            // 入参不全：{0}必填
                            msgStr.append(I18nUtil.getMsg(181558, "入参不全：{0}必填", user, "agentUserId"));
                            return false;
                        }
                        break;
                    // 转发收回
                    case FORWARD_BACK:
                        if (!checkBackParam(msgStr)) {
                            return false;
                        }
                        break;
                    // 征询收回
                    case BACKCONSULTATION:
                        if (!checkBackConsultation(msgStr)) {
                            return false;
                        }
                        break;
                    // 退回申请
                    case REJECT_APPLY:
                        if (StringUtils.isEmpty(paramEntity.getRemark())) {
                            // 入参不全：{0}必填
                            msgStr.append(I18nUtil.getMsg(181558, "入参不全：{0}必填", user, "remark"));
                            return false;
                        }
                        break;
                    default:
                }
            }
            // Type 3 needs the same backParam items as forward recall; types 1, 2 and 4 have no
            // required fields here.
            if (type != null) {
                switch (type) {
                    // 流程传阅收回
                    case 3:
                        if (!checkBackParam(msgStr)) {
                            return false;
                        }
                        break;
                    default:
                }
            }
            // The user is checked only after the operation-specific rules, so this message is
            // reached only when all of those have passed.
            if (user == null) {
                msgStr.append(I18nUtil.getMsg(180987, "用户 ID 无效", user));
                return false;
            }
        }
        return true;
    }

    /**
     * @param msgStr
     * @return boolean
     * @description 校验收回征询参数
     */
    private boolean checkBackConsultation(StringBuilder msgStr) {
        // Requires a non-empty backConsulParam and a backConsulType. Every entry needs a non-zero
        // batchId, and under type 1 each entry also needs a userId and targetUserIds. All missing
        // fields are reported in one message.
        if (CollectionUtils.isEmpty(paramEntity.getBackConsulParam())) {
            // 入参不全：{0}必填
            msgStr.append(I18nUtil.getMsg(181558, "入参不全：{0}必填", user, "backConsulParam"));
            return false;
        } else {
            if (paramEntity.getBackConsulType() == null) {
                // 入参不全：{0}必填
                msgStr.append(I18nUtil.getMsg(181558, "入参不全：{0}必填", user, "backConsulType"));
                return false;
            } else {
                int index = 0;
                boolean flag = true;
                StringBuilder msg = new StringBuilder();
                for (OpenApiConsulParamEntity item : paramEntity.getBackConsulParam()) {
                    // Missing fields are gathered as "backConsulParam[i]field、" so one message can
                    // name every gap across every entry.
                    if (item.getBatchId() == null || item.getBatchId() == 0) {
                        msg.append("backConsulParam[" + index + "]").append("batchId").append("、");
                        flag = false;
                    }
                    if (paramEntity.getBackConsulType() == 1) {
                        if (item.getUserId() == null || item.getUserId() == 0) {
                            msg.append("backConsulParam[" + index + "]").append("userId").append("、");
                            flag = false;
                        }
                        if (CollectionUtils.isEmpty(item.getTargetUserIds())) {
                            msg.append("backConsulParam[" + index + "]").append("targetUserIds").append("、");
                            flag = false;
                        }
                    }
                    index++;
                }
                // The last separator is cut before the list is inserted. For example, type 1 with
                // entry 0 missing userId gives the list "backConsulParam[0]userId" and the
                // placeholders "backConsulType" and "1".
                if (!flag) {
                    // 入参不全：{0}等于{1}时，{2}必填
                    msgStr.append(I18nUtil.getMsg(181957, "入参不全：{0}等于{1}时，{2}必填", user, "backConsulType",
                            String.valueOf(paramEntity.getBackConsulType()), msg.substring(0, msg.length() - 1)));
                }
                return flag;
            }
        }
    }

    /**
     * @param msgStr
     * @return boolean
     * @description 校验收回参数
     */
    private boolean checkBackParam(StringBuilder msgStr) {
        // Requires backParam. Each item needs a non-zero requestLogId, and items not flagged as
        // batch also need targetCId and targetUserId. Every gap is written directly into msgStr,
        // each followed by ", ".
        if (CollectionUtils.isEmpty(paramEntity.getBackParam())) {
            // 入参不全：{0}必填
            msgStr.append(I18nUtil.getMsg(181558, "入参不全：{0}必填", user, "backParam"));
            return false;
        } else {
            // Here flag is true when something is missing, which is the opposite of the flag used
            // in checkBackConsultation.
            boolean flag = false;
            int index = 0;
            for (CirculateBackParamItemEntity item : paramEntity.getBackParam()) {
                if (item.getRequestLogId() == 0) {
                    msgStr.append("backParam[" + index + "]").append(I18nUtil.getMsg(182150, "{0}未填", user, "requestLogId")).append(", ");
                    flag = true;
                }
                // A batch item is identified by its requestLogId alone, so its target fields are
                // not checked.
                if (!item.isBatch()) {
                    if (item.getTargetCId() == 0) {
                        msgStr.append("backParam[" + index + "]").append(I18nUtil.getMsg(182150, "{0}未填", user, "targetCId")).append(", ");
                        flag = true;
                    }
                    if (item.getTargetUserId() == 0) {
                        msgStr.append("backParam[" + index + "]").append(I18nUtil.getMsg(182150, "{0}未填", user, "targetUserId")).append(", ");
                        flag = true;
                    }
                }
                index++;
            }
            if (flag) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param msgStr
     * @return boolean
     * @description 校验接收人
     */
    private boolean checkReceiver(RequestOperatorTypeEntity receiver, StringBuilder msgStr, int index) {
        // Checks that one receiver id exists in the organization for its entity type. It returns
        // false after writing an indexed reason; a null entry passes.
        if (receiver == null) {
            return true;
        }
        if (receiver.getId() == null) {
            msgStr.append("receiveOperators[" + index + "]").append(I18nUtil.getMsg(182150, "{0}未填", user, "id")).append(", ");
            return false;
        }
        // A blank entity type is written back to the caller's object as "user". This makes later
        // steps, such as the range check that compares only "user" entries, treat it as a user.
        if (StringUtils.isEmpty(receiver.getEntityType())) {
            receiver.setEntityType("user");
        }
        // Only "user", "dept" and "group" are looked up; any other entity type passes without a
        // lookup.
        switch (receiver.getEntityType()) {
            case "user": {
                WeaUser receiverUser = OrgUtil.getUser(receiver.getId());
                if (receiverUser == null || receiverUser.getUserId() == null) {
                    msgStr.append("receiveOperators[" + index + "]").append(I18nUtil.getMsg(205858, "{0}无效", user, "id:" + receiver.getId())).append(", ");
                    return false;
                }
                break;
            }
            // A department counts as invalid when none is found or its id is 0. A group is judged
            // in the same way below.
            case "dept": {
                WeaDepartMent receiverDept = OrgUtil.getDepartMent(receiver.getId());
                if (receiverDept == null || receiverDept.getDepartMentId() == 0) {
                    msgStr.append("receiveOperators[" + index + "]").append(I18nUtil.getMsg(205858, "{0}无效", user, "id:" + receiver.getId())).append(", ");
                    return false;
                }
                break;
            }
            case "group": {
                WeaGroup receiverGroup = OrgConfig.getGroupService().getGroupByGroupId(receiver.getId());
                if (receiverGroup == null || receiverGroup.getGroupId() == 0) {
                    msgStr.append("receiveOperators[" + index + "]").append(I18nUtil.getMsg(205858, "{0}无效", user, "id:" + receiver.getId())).append(", ");
                    return false;
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * 校验用户操作权限
     *
     * @param requestId
     * @return
     */
    private RequestUserAuthorityDataEntity checkPermission(Long requestId) {
        // Asks the authentication service, resolved for the current user, for this user's view
        // authority on the request. checkAuth reads both the view flag and the backfilled ids from
        // the result.
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        RequestAuthenticationService requestAuthenticationService =
                ServiceUtil.getService(RequestAuthenticationServiceImpl.class, this.user);
        return requestAuthenticationService.verifyRequestViewAuthority(viewParam);
    }

    /**
     * @param msgText
     * @return com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity
     * @description 返回错误结果
     */
    private RequestPAResultEntity errorResult(String msgText) {
        // Builds an error result with the fixed code "500". An empty message is replaced by the
        // localized "system exception" text.
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        msg.setErrcode("500");
        msg.setErrmsg(StringUtils.isNotEmpty(msgText) ? msgText : I18nUtil.getMsg(180709, "系统异常", user));
        return result;
    }

    /**
     * @return com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity
     * @description 判断竟签
     */
    private RequestPAResultEntity competeSign() {
        // Only the listed operations are subject to the compete-sign check. The list is rebuilt as
        // a set on each call.
        Set<RequestOperateTypeEnum> operateTypes = Arrays.asList(RequestOperateTypeEnum.JOIN_SIGN, RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT,
                RequestOperateTypeEnum.MANUAL_CC, RequestOperateTypeEnum.FORWARD,
                RequestOperateTypeEnum.CIRCULATE, RequestOperateTypeEnum.CONSULTATION, RequestOperateTypeEnum.MANUAL_AGENT,
                RequestOperateTypeEnum.TURN_TODO, RequestOperateTypeEnum.REMIND, RequestOperateTypeEnum.REJECT_APPLY_REFUSE,
                RequestOperateTypeEnum.REJECT_APPLY_AGREE).stream().collect(Collectors.toSet());
        // A null operateType, as on type-based instances, is not in the set, so the check is
        // skipped and isCSigned stays false.
        if (!operateTypes.contains(this.operateType)) {
            return null;
        }
        if (paramEntity == null) {
            return null;
        }
        RequestOperateBaseParamEntity baseParam = new RequestOperateBaseParamEntity();
        // Missing ids are passed as 0. The request id is present by this point, because checkParam
        // ran first, but the node id may still be missing, because checkAuth has not filled it
        // yet.
        baseParam.setRequestId(Optional.ofNullable(paramEntity.getRequestId()).orElse(0L));
        baseParam.setUserCurrentNodeId(Optional.ofNullable(paramEntity.getUserCurrentNodeId()).orElse(0L));
        RequestOperationResultEntity csResult =
                ServiceUtil.getService(RequestCompeteSignServiceImpl.class, this.user).competeSign(baseParam, null, this.operateType, null);
        // Any non-null result from the compete-sign service means the request is held by someone
        // else, and it is reported with a fixed coded message string.
        if (csResult != null) {
            return RequestPAParseResultUtil.parseToPAResult(null,
                    "1200431&此流程正在由其余人竞签，请稍后再试&236385");
        }
        // Reached only when no one else holds the compete sign. Builders then pass isCSigned as
        // true to the operation.
        this.isCSigned = true;
        return null;
    }
}
