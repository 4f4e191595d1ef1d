/*
 * Converts workflow operation outcomes, parameter-check results, request details and plain
 * payloads into the open-API result entity, whose message holds an errcode and errmsg and may also
 * hold a requestId, while the entity itself may hold a data payload. Successful outcomes get
 * errcode "0" and errmsg "success". Failure codes are either built by prefixing "12003" to an enum
 * code or taken from '&'-separated code strings. The private setMessageEntity parses those strings
 * for the verify-result and enum overloads, and each of those overloads falls back to its own code
 * and message when the string has neither two nor three parts. Several methods log their input or
 * their result as JSON before returning.
 */
package com.zalmevel.workflow.core.util.publicApi;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.WfcLinkExMsgEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.entity.flow.openApi.RequestBaseInfoPAEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAParamVerifyResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultMessageEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * Stateless static helpers: every method builds a fresh result entity, and the only field is the
 * logger.
 */
public class RequestPAParseResultUtil {
    private static Logger logger = LoggerFactory.getLogger(RequestPAParseResultUtil.class);

    /**
     * 请求openApi接口返回状态信息解析工具类
     *
     * @param operationResult
     * @return
     */
    public static RequestPAResultEntity parseToPAResult(RequestOperationResultEntity operationResult) {
        RequestPAResultEntity paResult = new RequestPAResultEntity();
        RequestPAResultMessageEntity resultMessage = new RequestPAResultMessageEntity();
        RequestOperationResultTypeEnum resultType = operationResult.getResultType();
        String operationMessage = operationResult.getResultMessage();
        // These five SUCCESS_* types lead to errcode "0". Any other non-null type is handled as a
        // failure, and a null type falls to the last else branch.
        if((resultType == RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE
                || resultType == RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE
                || resultType == RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH
                || resultType == RequestOperationResultTypeEnum.SUCCESS_READ_PATH_CONFIG
                || resultType == RequestOperationResultTypeEnum.SUCCESS_SHOW_CUSTOM_PAGE)){
            resultMessage.setErrcode("0");
            resultMessage.setErrmsg("success");
            // The requestId is added only when it is positive, so a null or 0 id leaves it unset.
            if(operationResult.getRequestId() != null && operationResult.getRequestId() > 0){
                resultMessage.setRequestId(operationResult.getRequestId()+"");
            }
        } else{
            if(resultType != null){
                if (resultType == RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG) {
                    RequestFlowLogEntity exceptionFlowLog = operationResult.getExceptionFlowLog();

                    // When a FAIL_SHOW_ERROR_MSG outcome carries no exception log, errcode and
                    // errmsg are left unset.
                    if(exceptionFlowLog != null){
                        RequestFlowExceptionTypeEnum flowExceptionType = exceptionFlowLog.getFlowExceptionType();
                        // The errcode is a string concatenation, not a sum: if getCode() returned
                        // 7, the errcode would be "120037". The errmsg starts as the generic
                        // description, and the branches below may replace it.
                        resultMessage.setErrcode("12003" + flowExceptionType.getCode());//12003表示流程异常提示
                        resultMessage.setErrmsg(flowExceptionType.getDesc());

                        // For listener exceptions that have a main prompt, the generic description
                        // is replaced by the listener's original message. If that message is
                        // empty, the collected listener messages are used, and if both are empty
                        // the description stays.
                        if (flowExceptionType == RequestFlowExceptionTypeEnum.EXE_LISTENER_EXCEPTION &&
                                exceptionFlowLog.getFlowExMainPrompt() != null) {
                            FlowExMainPromptEntity flowExMainPrompt = exceptionFlowLog.getFlowExMainPrompt();
                            if (StringUtils.isNotEmpty(flowExMainPrompt.getListenerOriginalMsg())) {
                                resultMessage.setErrmsg(flowExMainPrompt.getListenerOriginalMsg());
                            } else if (StringUtils.isNotEmpty(flowExMainPrompt.getListenerExMsgs())) {
                                resultMessage.setErrmsg(flowExMainPrompt.getListenerExMsgs());
                            }
                        }
                        if (flowExceptionType == RequestFlowExceptionTypeEnum.CAL_LINK_CONDITION_NOT_MET &&
                                exceptionFlowLog.getFlowExMainPrompt() != null) {
                            FlowExMainPromptEntity flowExMainPrompt = exceptionFlowLog.getFlowExMainPrompt();
                            String desc = flowExceptionType.getDesc();
                            // A null link list is treated as empty, which gives the description
                            // followed by an empty 【】 pair.
                            List<WfcLinkExMsgEntity> linkExMsgs = Optional.ofNullable(flowExMainPrompt.getLinkExMsgs()).orElse(new ArrayList<>());
                            List<String> msgList = new ArrayList<>();
                            for (WfcLinkExMsgEntity msg : linkExMsgs) {
                                // Each link reads "src+suffix -> dest+suffix, prefix:
                                // e1,e2endSuffix". The same node suffix is appended to both node
                                // names, and the error infos are joined with commas.
                                String str = msg.getSrcNodeName() + msg.getNodeSuffixInfo() + " -> " +
                                        msg.getDestNodeName() + msg.getNodeSuffixInfo() + ", " +
                                        msg.getEndPrefixInfo() + ": " +
                                        msg.getErrorInfo().stream().collect(Collectors.joining(",")) +
                                        msg.getEndSuffixInfo();
                                msgList.add(str);
                            }
                            // The link texts are joined with ";" inside 【】 after the generic
                            // description.
                            resultMessage.setErrmsg(desc + "【"+msgList.stream().collect(Collectors.joining(";"))+"】");
                        }
                        if (flowExceptionType == RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR &&
                                exceptionFlowLog.getFlowExMainPrompt() != null) {
                            FlowExMainPromptEntity flowExMainPrompt = exceptionFlowLog.getFlowExMainPrompt();
                            String desc = flowExceptionType.getDesc();
                            List<OperatorErrorEntity> operatorErrorEntities =
                                    Optional.ofNullable(flowExMainPrompt.getOperatorExMsg()).map(OperatorErrorEntity::getErrorDetailList).orElse(new ArrayList<>());
                            List<String> msgList = new ArrayList<>();
                            for (OperatorErrorEntity entity : operatorErrorEntities) {
                                List<OperatorErrorEntity> errorDetailList = Optional.ofNullable(entity.getErrorDetailList()).orElse(new ArrayList<>());
                                // The label text is localized for the current user, and the
                                // Chinese default is used as the fallback text.
                                String str = entity.getNodeName() + I18nUtil.getMsg(59833L, "节点", OrgUtil.getCurrentUser());
                                for (OperatorErrorEntity group : errorDetailList) {
                                    // For example, node "A" with group "G" whose tips are t1 and
                                    // t2 adds " <group label>：G t1,t2" after "A<node label>". A
                                    // node without groups keeps only its name and label.
                                    str += " " + I18nUtil.getMsg(65297L, "操作组", OrgUtil.getCurrentUser()) + "：" + group.getGroupName() + " " +
                                            Optional.ofNullable(group.getErrorDetailList()).orElse(new ArrayList<>()).stream().map(OperatorErrorEntity::getAfterTips).collect(Collectors.joining(","));
                                }
                                msgList.add(str);
                            }
                            resultMessage.setErrmsg(desc + "【"+msgList.stream().collect(Collectors.joining(";"))+"】");
                        }
                    }
                } else if (resultType == RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT) {
                    // The errcode is the first '&' part of the constant string, "1200303", while
                    // the errmsg comes from the enum's description.
                    resultMessage.setErrcode("1200303&无权限&103415".split("&")[0]);
                    resultMessage.setErrmsg(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT.getDesc());
                } else if (resultType == RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE) {
                    resultMessage.setErrcode("12003" + resultType.getCode());//12003表示流程异常提示
                    // The operation's own message is preferred, and the enum description is used
                    // only when that message is empty or null.
                    resultMessage.setErrmsg(StringUtils.isEmpty(operationMessage) ? resultType.getDesc() : operationMessage);
                } else {
                    resultMessage.setErrcode("12003" + resultType.getCode());//12003表示流程异常提示
                    resultMessage.setErrmsg(resultType.getDesc());
                }
            } else {
                // A null result type takes both the first and the second '&' parts of the constant
                // string, as errcode and errmsg.
                resultMessage.setErrcode("1200303&无权限&103415".split("&")[0]);
                resultMessage.setErrmsg("1200303&无权限&103415".split("&")[1]);
            }
        }
        paResult.setMessage(resultMessage);
        // The logged value is the incoming operation result, not the entity that is returned.
        logger.info("parseToPAResult-----msg:{}", JSON.toJSONString(operationResult));
        return paResult;
    }

    /**
     * Returns success with the operation's data attached. When the data is null, the returned
     * entity has neither a message nor data set.
     */
    public static RequestPAResultEntity parseToPAResultInfo(RequestOperationResultEntity operationResult) {
        RequestPAResultEntity paResult = new RequestPAResultEntity();
        RequestPAResultMessageEntity resultMessage = new RequestPAResultMessageEntity();
        if (operationResult.getData() != null) {
            resultMessage.setErrcode("0");
            resultMessage.setErrmsg("success");
            paResult.setData(operationResult.getData());
            paResult.setMessage(resultMessage);
            logger.info("parseToPAResult-----msg:{}", JSON.toJSONString(operationResult));
            return paResult;
        }
        return paResult;
    }

    /**
     * 校验表单数据返回状态信息解析工具类
     *
     * @param verifyParamResult
     * @return
     */
    public static RequestPAResultEntity parseToPAResult(RequestPAParamVerifyResultEntity verifyParamResult) {
        RequestPAResultEntity paResult = new RequestPAResultEntity();
        RequestPAResultMessageEntity resultMessage = new RequestPAResultMessageEntity();

        // The "errkey" detail is expected as "code&message" or "code&message&labelId". It is read
        // through null2String before the split, and getMsgDetail() must not be null.
        String errkey = DataTransUtil.null2String(verifyParamResult.getMsgDetail().get("errkey"));
        String[] split = errkey.split("&");
        // When errkey has neither two nor three parts, the errcode comes from the verify result's
        // paResult code and the errmsg is the raw errkey.
        if (!setMessageEntity(resultMessage, split)) {
            resultMessage.setErrcode(verifyParamResult.getPaResult().getCode());
            resultMessage.setErrmsg(errkey);
        }

        paResult.setMessage(resultMessage);
        logger.info("parseToPAResult-----msg:{}", JSON.toJSONString(verifyParamResult));
        return paResult;
    }

    /**
     * Builds a success result whose data map describes the request's base info, its creator, the
     * user's current node and the user's isremark code and status.
     */
    public static RequestPAResultEntity parseToPAResult(RequestCommonEntity requestCommonEntity, RequestUserAuthorityDataEntity userAuth) {
        RequestPAResultEntity paResult = new RequestPAResultEntity();
        Map<String, Object> result = new HashMap<>();
        // Any exception while the map is filled is logged. The map then keeps only the entries put
        // before the failure, and the message below is still success.
        try {
            RequestBaseInfoEntity requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
            RequestBaseInfoPAEntity requestBaseInfoPA = new RequestBaseInfoPAEntity();
            // Spring copies each readable property whose name and type match onto the open-API
            // entity.
            BeanUtils.copyProperties(requestBaseInfo, requestBaseInfoPA);
            result.put("workflowBaseInfo", requestBaseInfoPA);
            // The creator type needs a user lookup through OrgUtil, using the creator id.
            result.put("creatertype", OrgUtil.getUser(requestBaseInfo.getCreater()).getType());
            result.put("creatorId", requestBaseInfo.getCreater());
            result.put("currentNode", requestCommonEntity.getUserCurrentNode().getId());
            result.put("currentNodeType", requestCommonEntity.getUserCurrentNode().getNodeType());
            result.put("isremark", userAuth.getIsRemark().getCode());
            result.put("status", requestBaseInfo.getStatus());
        } catch (Exception e) {
            logger.error("currentNode", e);
        }
        RequestPAResultMessageEntity resultMessage = new RequestPAResultMessageEntity();
        resultMessage.setErrcode("0");
        resultMessage.setErrmsg("success");
        paResult.setMessage(resultMessage);
        paResult.setData(result);
        return paResult;
    }

    /**
     * Wraps any payload, null included, as a success result, without logging.
     */
    public static RequestPAResultEntity parseToPAResult(Object data) {
        RequestPAResultEntity paResult = new RequestPAResultEntity();
        RequestPAResultMessageEntity resultMessage = new RequestPAResultMessageEntity();
        resultMessage.setErrcode("0");
        resultMessage.setErrmsg("success");
        paResult.setMessage(resultMessage);
        paResult.setData(data);
        return paResult;
    }

    /**
     * Returns true only when the parts were applied. Because Java's split drops trailing empty
     * strings, "A&B&" also has two parts and is handled like "A&B". A single part such as "A"
     * returns false, so the caller falls back.
     */
    private static boolean setMessageEntity(RequestPAResultMessageEntity entity, String[] split) {
        if (split == null || entity == null) return false;
        if (split.length == 2) {
            entity.setErrcode(split[0]);
            entity.setErrmsg(split[1]);
            return true;
        } else if (split.length == 3) {
            entity.setErrcode(split[0]);
            if (StringUtils.isNotEmpty(split[2])) {
                try {
                    // The third part is a numeric label id, and the second part is the default
                    // text. A non-numeric id makes Long.valueOf throw; that is caught below, and
                    // the plain second part is used instead.
                    entity.setErrmsg(SystemEnv.getHtmlLabelName(Long.valueOf(split[2]), split[1]));
                } catch (Exception e) {
                    logger.error("-----> 解析openApi code error：", e);
                    entity.setErrmsg(split[1]);
                }
            } else {
                entity.setErrmsg(split[1]);
            }
            return true;
        } else return false;
    }

    /**
     * @param requestPAResultMsgEnum     错误信息(备用的message)
     * @param requestOpenApiReturnCode 错误码组合信息
     * @return
     */
    public static RequestPAResultEntity parseToPAResult(RequestPAResultMsgEnum requestPAResultMsgEnum,
                                                        String requestOpenApiReturnCode) {
        // Delegates to the overload below with a null requestId.
        return parseToPAResult(requestPAResultMsgEnum, requestOpenApiReturnCode, null);
    }

    /**
     * @param requestPAResultMsgEnum     错误信息(备用的message)
     * @param requestOpenApiReturnCode 错误码组合信息
     * @return
     */
    public static RequestPAResultEntity parseToPAResult(RequestPAResultMsgEnum requestPAResultMsgEnum,
                                                        String requestOpenApiReturnCode, Long requestId) {
        RequestPAResultEntity paResult = new RequestPAResultEntity();
        RequestPAResultMessageEntity entity = new RequestPAResultMessageEntity();
        // The code string must be non-null, because split is called on it directly.
        String[] split = requestOpenApiReturnCode.split("&");
        // When the string is not in two or three parts, the enum supplies both the code and the
        // description.
        if (!setMessageEntity(entity, split)) {
            entity.setErrcode(requestPAResultMsgEnum.getCode());
            entity.setErrmsg(requestPAResultMsgEnum.getDesc());
        }
        // The requestId is always set through null2String, so a null id still yields a value.
        entity.setRequestId(DataTransUtil.null2String(requestId));
        paResult.setMessage(entity);
        // Unlike the other overloads, this one logs the built result rather than its input.
        logger.info("parseToPAResult-----msg:{}", JSON.toJSONString(paResult));
        return paResult;
    }

    /**
     * Copies the code and message as given, with no data and no requestId.
     */
    public static RequestPAResultEntity errorResult(String errorCode, String msg) {
        RequestPAResultEntity paResult = new RequestPAResultEntity();
        RequestPAResultMessageEntity entity = new RequestPAResultMessageEntity();
        entity.setErrcode(errorCode);
        entity.setErrmsg(msg);
        paResult.setMessage(entity);
        return paResult;
    }

    /**
     * The code always comes from the enum. The message is msgStr, or the enum description when
     * msgStr is empty or null.
     */
    public static RequestPAResultEntity packageResult(RequestPAResultMsgEnum param, String msgStr) {
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        if (StringUtils.isEmpty(msgStr)) {
            msgStr = param.getDesc();
        }
        msg.setErrmsg(msgStr);
        msg.setErrcode(param.getCode());
        return result;
    }

    /**
     * The code goes through null2String, so a non-string code becomes its string form, and the
     * message is copied unchanged.
     */
    public static RequestPAResultEntity weaResult2PAResult(WeaResult weaResult) {
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        msg.setErrcode(DataTransUtil.null2String(weaResult.getCode()));
        msg.setErrmsg(weaResult.getMsg());
        result.setMessage(msg);
        return result;
    }

    /**
     * The checks run in order: path absent, then locked, then status INVALID. The first match
     * decides the result, and anything else gets the generic "1200331". Each message is localized
     * for createAuth's user, with the Chinese text as the fallback.
     */
    public static RequestPAResultEntity getNotCreateResult(RequestUserAuthorityDataEntity createAuth) {
        if (createAuth.getOtherEntity().isWorkflowAbsent()) {
            return errorResult("1200436", I18nUtil.getMsg(257743L, "工作流路径不存在", createAuth.getUser()));
        }
        if (createAuth.getOtherEntity().isWorkflowLock()) {
            return errorResult("1200437", I18nUtil.getMsg(257750L, "工作流已锁定，无流程创建权限", createAuth.getUser()));
        }
        if (createAuth.getOtherEntity().getWorkflowStatus() == WfpBaseStatus.INVALID) {
            return errorResult("1200438", I18nUtil.getMsg(257751L, "工作流已停用，无流程创建权限", createAuth.getUser()));
        }
        return errorResult("1200331", I18nUtil.getMsg(66444L, "无流程创建权限", createAuth.getUser()));
    }
}
