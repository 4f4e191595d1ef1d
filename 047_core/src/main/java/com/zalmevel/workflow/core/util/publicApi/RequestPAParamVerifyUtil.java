/*
 * Validates the parameters and permissions of public-API workflow calls. Every check returns a
 * RequestPAParamVerifyResultEntity that carries a status flag, a result-message enum, an errkey
 * message map and, for required parameters, the parsed request data. The two static methods check
 * only the user and the raw parameter map, so they need no injected beans. verifyPermission and
 * verifyAuth use the injected RequestAuthUtil and RequestOperateCheckUtil to resolve what the user
 * may do with a request. Failed checks return early, so the first problem found is the only one
 * reported.
 */
package com.zalmevel.workflow.core.util.publicApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusOperatorEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAInterfaceEnum;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAParamKeyEnum;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAParamVerifyResultEntity;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestPAParamVerifyUtil {
    private static Logger logger = LoggerFactory.getLogger(RequestPAParamVerifyUtil.class);

    /**
     * Used by verifyPermission when the caller passes no authority data, and by verifyAuth for the
     * create-flow check.
     */
    @Autowired
    private RequestAuthUtil requestAuthUtil;
    @Autowired
    private RequestOperateCheckUtil requestOperateCheckUtil;
    /**
     * Used by verifyPermission to check menu-button rights.
     */
    @Autowired
    private RequestOperateCheckUtil operateCheckUtil;

    /**
     * 检查参数
     *
     * @param params
     * @param user
     * @param requestPAInterfaceEnum
     * @return
     */
    public static RequestPAParamVerifyResultEntity verifyRequiredParam(Map<String, Object> params, WeaUser user, RequestPAInterfaceEnum requestPAInterfaceEnum) {
        // A fresh result is built on each call and filled in as checks pass or fail.
        RequestPAParamVerifyResultEntity result = new RequestPAParamVerifyResultEntity();

        // A missing user or user id stops validation before any parameter is read; the errkey uses
        // the code&description&label layout that verifyPermission also builds from an exception
        // enum.
        if (user == null || user.getUserId() == null) {
            result.setPaResult(RequestPAResultMsgEnum.USER_EXCEPTION);
            Map<String, Object> data = new HashMap<>();
            data.put("errkey", "1200301&用户信息异常&181792");
            result.setMsgDetail(data);
            result.setStatus(false);
            return result;
        } else {
            // The interface enum selects which parameter keys to check. With no keys the untouched
            // result is returned, without its status being set.
            List<RequestPAParamKeyEnum> paParamKeys = RequestPAParamKeyEnum.getInterfaceParamKey(requestPAInterfaceEnum);
            if (paParamKeys == null || paParamKeys.size() == 0) {
                return result;
            } else {
                // Parsed values are written into this object as each key is processed, so a caller
                // that reaches the success path reads them from the result.
                RequestParamDataEntity requestParamData = result.getRequestParamData();

                // Keys are checked in list order, and the first failing key returns, so keys after
                // it are never parsed.
                for (RequestPAParamKeyEnum paramKey : paParamKeys) {
                    Object paramValue = params.get(paramKey.getParamKey());
                    // A mandatory key fails when it is absent or its string form is empty.
                    // Optional keys, and mandatory ones that pass, fall through to the switch for
                    // conversion.
                    if (paramKey.isMust() && (paramValue == null || "".equals(DataTransUtil.null2String(paramValue)))) {
                        result.setPaResult(RequestPAResultMsgEnum.CREATE_PARAM_ERROR);
                        result.getMsgDetail().put("errkey", paramKey.getParamKey() + "不允许为空");
                        return result;
                    } else {
                        // Keys with no case here are only checked for presence by the line above.
                        switch (paramKey) {
                            case CREATE_WORKFLOW_ID: {
                                long workflowId = DataTransUtil.getLongValue(paramValue);
                                // Zero and negative workflow ids are rejected, so "0" yields an
                                // errkey such as "<key>=0无效".
                                if (workflowId <= 0) {
                                    result.setPaResult(RequestPAResultMsgEnum.CREATE_PARAM_ERROR);
                                    result.getMsgDetail().put("errkey", paramKey.getParamKey() + "=" + paramValue + "无效");
                                    return result;
                                } else {
                                    requestParamData.setWorkflowId(workflowId);
                                }
                                break;
                            }
                            case CREATE_REQUEST_NAME: {
                                requestParamData.setRequestName(DataTransUtil.null2String(paramValue));
                                break;
                            }
                            // All these remark keys share one remark field; if one key list held
                            // several, the last one processed would win.
                            case CREATE_REMARK:
                            case SUBMIT_REMARK:
                            case WITHDRAW_REMARK:
                            case REJECT_REMARK:
                            case INTERVENE_REMARK:
                            case MINUS_REMARK:
                                requestParamData.setRemark(DataTransUtil.null2String(paramValue));
                                break;
                            case CREATE_REQUESTLEVEL:
                                requestParamData.setRequestLevel(DataTransUtil.getIntValue(DataTransUtil.null2String(paramValue)));
                                break;
                            // Request-id keys for the various operations all map to the same
                            // requestId field, and no range check is applied here.
                            case SUBMIT_REQUEST_ID:
                            case INTERVENE_REQUESTID:
                            case DELETE_REQUEST_ID:
                            case WITHDRAW_REQUEST_ID:
                            case FORCEDRAWBACK_REQUEST_ID:
                            case FORCEOVER_REQUEST_ID:
                            case REJECT_REQUEST_ID:
                            case MINUS_REQUEST_ID:
                                requestParamData.setRequestId(DataTransUtil.getLongValue(DataTransUtil.null2String(paramValue)));
                                break;
                            case INTERVENE_INTERVENORID: {
                                String ids = DataTransUtil.null2String(paramValue);
                                // The ids are comma-separated. Java's split drops trailing empty
                                // entries, and inner empty ones are skipped below, so "3,,5," is
                                // rebuilt as "3,5".
                                String[] split = ids.split(",");
                                String interventionReceiverIds = "";
                                for (String id : split) {
                                    if ("".equals(id)) {
                                        continue;
                                    }
                                    // Each id must resolve to a user with a non-negative id. The
                                    // first id that fails aborts the whole parameter, and that id
                                    // is named in the errkey.
                                    WeaUser user1 = OrgUtil.getUser(DataTransUtil.getLongValue(id));
                                    if (user1 == null || user1.getUserId() == null || user1.getUserId() < 0) {
                                        result.setPaResult(RequestPAResultMsgEnum.PARAM_ERROR);
                                        result.getMsgDetail().put("errkey", paramKey.getParamKey() + "中" + id + "无效");
                                        return result;
                                    }
                                    // Only validated ids are appended, with a comma before every
                                    // id after the first.
                                    interventionReceiverIds += ("".equals(interventionReceiverIds) ? id : ("," + id));
                                }
                                requestParamData.setInterventionReceiverIds(interventionReceiverIds);
                                break;
                            }
                            case INTERVENE_SIGNTYPE: {
                                // Only 0, 1 and 2 are accepted as sign types, so 3 or -1 produce a
                                // PARAM_ERROR naming the raw value.
                                int intValue = DataTransUtil.getIntValue(DataTransUtil.null2String(paramValue), 0);
                                if (intValue < 0 || intValue > 2) {
                                    result.setPaResult(RequestPAResultMsgEnum.PARAM_ERROR);
                                    result.getMsgDetail().put("errkey", paramKey.getParamKey() + "=" + paramValue + "无效");
                                    return result;
                                } else {
                                    requestParamData.setSignType(intValue);
                                }
                                break;
                            }
                            case INTERVENE_SUBMITNODEID:
                                requestParamData.setSubmitToNodeId(DataTransUtil.getLongValue(DataTransUtil.null2String(paramValue)));
                                break;
                            case INTERVENE_ENABLEINTERVENOR:
                                // Only the exact string "true" enables intervention; "TRUE", "1"
                                // or a missing value give false.
                                requestParamData.setEnableIntervention(DataTransUtil.null2String(paramValue).equals("true"));
                                break;
                            case MINUS_SRC: {
                                requestParamData.setSrc(DataTransUtil.null2String(paramValue));
                                break;
                            }
                            case MINUS_OPERATORS: {
                                // The map value is serialized back to JSON text so that fastjson
                                // can bind whatever structure it holds, such as a list of maps, to
                                // the entity list. Any parse exception is logged and reported with
                                // that serialized text.
                                String minusOperatorsStr = JSONObject.toJSONString(paramValue);
                                try {
                                    List<WfcMinusOperatorEntity> minusOperators = JSONObject.parseArray(minusOperatorsStr, WfcMinusOperatorEntity.class);
                                    requestParamData.setMinusOperators(minusOperators);
                                } catch (Exception e) {
                                    logger.info("err", e);
                                    result.setPaResult(RequestPAResultMsgEnum.PARAM_ERROR);
                                    result.getMsgDetail().put("errkey", paramKey.getParamKey() + "=" + minusOperatorsStr + "无效");
                                    return result;
                                }
                                break;
                            }
                            case MINUS_LIST_OPERATORS: {
                                // The same re-serialize-and-parse approach as above, binding to
                                // add/minus node entities instead of minus operators.
                                String minusListOperatorsStr = JSONObject.toJSONString(paramValue);
                                try {
                                    List<WfcAddMinusNodeEntity> addMinusNodeEntities = JSONObject.parseArray(minusListOperatorsStr, WfcAddMinusNodeEntity.class);
                                    requestParamData.setAddMinusNodes(addMinusNodeEntities);
                                } catch (Exception e) {
                                    logger.info("err", e);
                                    result.setPaResult(RequestPAResultMsgEnum.PARAM_ERROR);
                                    result.getMsgDetail().put("errkey", paramKey.getParamKey() + "=" + minusListOperatorsStr + "无效");
                                    return result;
                                }
                                break;
                            }
                        }
                    }
                }
                // Status becomes true only after every key in the list has been checked and
                // converted without an early return.
                result.setStatus(true);
                return result;
            }
        }
    }

    /**
     * 校验基础参数
     *
     * @param params
     * @param user
     * @return
     */
    public static RequestPAParamVerifyResultEntity verifyCommonBaseParam(Map<String, Object> params, WeaUser user) {
        // Performs a lighter check than verifyRequiredParam: it validates only the user and the
        // requestId entry, without touching the interface key list.
        RequestPAParamVerifyResultEntity result = new RequestPAParamVerifyResultEntity();

        if (user == null || user.getUserId() == null) {
            result.setPaResult(RequestPAResultMsgEnum.USER_EXCEPTION);
            Map<String, Object> data = new HashMap<>();
            data.put("errkey", "1200301&用户信息异常&181792");
            result.setMsgDetail(data);
            result.setStatus(false);
            return result;
        }

        // A requestId below zero is rejected, while zero passes, so -1 fails but 0 succeeds.
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        if (requestId < 0) {
            result.setPaResult(RequestPAResultMsgEnum.PARAM_ERROR);
            Map<String, Object> data = new HashMap<>();
            data.put("errkey", "1200302&requestId 数据错误&181793");
            result.setMsgDetail(data);
            result.setStatus(false);
            result.setStatus(false);
            return result;
        }
        // The parameters and the user are logged only once both checks have passed.
        logger.info("verifyCommonBaseParam=========={}：userid:{},username:{}", JSON.toJSONString(params), user.getUserId(), user.getUserName());
        result.setStatus(true);
        return result;
    }

    /**
     * @param params
     * @param user
     * @param menuTypes 是否校验菜单参数，校验则传对应菜单标识
     * @return
     */
    public RequestPAParamVerifyResultEntity verifyPermission(Map<String, Object> params, WeaUser user, List<WfpMenuType> menuTypes, RequestUserAuthorityDataEntity userAuth) {
        // The user must be non-null here, because it is dereferenced in the log call before any
        // check runs.
        RequestPAParamVerifyResultEntity result = new RequestPAParamVerifyResultEntity();
        logger.info("verifyCommonBaseParam=========={}：userid:{},username:{}", JSON.toJSONString(params), user.getUserId(), user.getUserName());

        // The same requestId is used both to resolve authority and for the menu-button check
        // below.
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));

        // A caller that already holds authority data can pass it in, which skips a second lookup
        // through RequestAuthUtil.
        if (userAuth == null) {
            userAuth = this.requestAuthUtil.verifyRequest(requestId, user);
        }

        // A missing base-info object is replaced by an empty entity so the delete check does not
        // throw. Any positive delete type means the request counts as deleted, and this takes
        // precedence over the view check.
        Integer deleteType = Optional.ofNullable(userAuth.getRequestBaseInfo()).orElse(new RequestBaseInfoEntity()).getDeleteType();
        if (deleteType != null && deleteType > 0) {
            return getRequestPAParamVerifyResultEntity(result, "1200311&流程已被删除&226285");
        }

        // Without view rights the call fails. An absent request instance gets its own
        // code&description&label errkey; every other case gets the generic no-permission message.
        if (!userAuth.isCanView()) {
            logger.info("NO_PERMISSION:requestId:{}---userId:{}", requestId, user.getUserId());

            if (userAuth.getOtherEntity().isRequestAbsent()) {
                RequestFlowExceptionTypeEnum typeEnum = RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST;
                return getRequestPAParamVerifyResultEntity(result, typeEnum.getErrorCode() + "&" + typeEnum.getDesc() + "&" + typeEnum.getLabel());
            }

            return getRequestPAParamVerifyResultEntity(result);
        } else {
            // Authority data is attached to the result only when the user can view the request, so
            // callers can reuse it after success.
            result.setUserAuth(userAuth);
        }


        // 传入菜单标识时校验菜单是否启用及是否有操作权限
        if (menuTypes != null && menuTypes.size() > 0) {
            // Runs only when menu types are supplied. A false answer is reported as NO_PERMISSION
            // with its own errkey, after which no further checks run.
            boolean hasRight = this.operateCheckUtil.judgeSpecifiedBtnRight(requestId, userAuth, user, menuTypes);
            if (!hasRight) {
                logger.info("NO_PERMISSION-operate:requestId:{}---userId:{}", requestId, user.getUserId());
                Map<String, Object> msgData = new HashMap<>();
                msgData.put("errkey", "1200434&操作菜单按钮未启用，无操作权限&257712");
                result.setMsgDetail(msgData);
                result.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
                result.setStatus(false);
                return result;
            }
        }
        // Success requires passing the delete check, the view check and, when menus are given, the
        // button-rights check.
        result.setStatus(true);
        return result;
    }

    /**
     * 设置错误信息
     *
     * @param result
     * @return
     */
    private RequestPAParamVerifyResultEntity getRequestPAParamVerifyResultEntity(RequestPAParamVerifyResultEntity result) {
        // Fills the result with the generic no-permission errkey and a false status, and returns
        // the same object for direct return by the caller.
        result.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
        Map<String, Object> msgData = new HashMap<>();
        msgData.put("errkey", "1200303&无权限&103415");
        result.setMsgDetail(msgData);
        result.setStatus(false);
        return result;
    }

    /**
     * Works like the overload above but takes the errkey text from the caller. The result enum is
     * still NO_PERMISSION, even for deleted or absent requests.
     */
    private RequestPAParamVerifyResultEntity getRequestPAParamVerifyResultEntity(RequestPAParamVerifyResultEntity result, String requestOpenApiReturnCode) {
        result.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
        Map<String, Object> msgData = new HashMap<>();
        msgData.put("errkey", requestOpenApiReturnCode);
        result.setMsgDetail(msgData);
        result.setStatus(false);
        return result;
    }

    /**
     * Dispatches on the method name; a null method throws from the string switch.
     */
    public RequestPAParamVerifyResultEntity verifyAuth(Long requestId, Long workflowId, WeaUser user, String method) {
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        RequestPAParamVerifyResultEntity result = new RequestPAParamVerifyResultEntity();
        switch (method) {
            case "createFlow":
                // 校验是否有无新建流程权限
                viewParam.setWorkflowId(workflowId);
                // Marks the view parameters as a create check for the given workflow, so authority
                // is resolved for starting a new request rather than for an existing one.
                viewParam.setCreate(true);
                RequestUserAuthorityDataEntity authData = requestAuthUtil.verifyRequest(viewParam, user);
                // When the user cannot create, the result carries NO_PERMISSION with a false
                // status but no errkey map. When creating is allowed, the result is returned
                // without its status being set.
                if (!authData.isCanView()) {
                    result.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
                    result.setStatus(false);
                    return result;
                }
                return result;
            case "updateFlowInfo":
            case "approveFlow":
                break;
            default:
        }
        // Every method name other than createFlow ends here and returns null rather than a result
        // entity.
        return null;
    }
}
