/*
 * Turns the query and body parameter maps of workflow endpoints into typed request entities, and
 * merges those maps back into single maps for later steps. The view-parameter reader is the main
 * parser, and the free-path reader builds on it by copying its result into a free-path entity. The
 * fill methods change only fields still unset on an existing entity, so values already there win
 * over the map. The merge methods rely on putAll order, where a later map wins on duplicate keys.
 * Terminal details come from the current servlet request, and the extension merge adds them last.
 */
package com.zalmevel.workflow.core.util.flow;

import cn.hutool.core.bean.BeanUtil;

import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;

import io.netty.util.internal.StringUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

@SuppressWarnings("unchecked")
public class RequestParamUtil {

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 请求参数 map 转 RequestViewParamEntity
     * @param requestParam
     * @return
     */
    public static RequestViewParamEntity mapToViewParam(Map<String, Object> requestParam) {

        // Static methods cannot use the instance logger field, so this method creates its own
        // logger bound to the class.
        Logger logger = LoggerFactory.getLogger(RequestParamUtil.class);
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        // Everything below sits in one try block: any exception is logged and the entity filled up
        // to that point is still returned, so callers never see the exception and must cope with
        // fields left at their defaults.
        try {
            // String.valueOf turns a missing requestId into the text "null" before parsing, while
            // most other keys pass the raw object to getLongValue.
            long requestId = DataTransUtil.getLongValue(String.valueOf(requestParam.get("requestId")));
            viewParam.setRequestId(requestId);
            // A negative requestId marks a request being created; setCreate is called again from
            // isCreate further down, and that later call decides the final value.
            if(requestId < 0){
                viewParam.setCreate(true);
            }

            long workflowId = DataTransUtil.getLongValue(requestParam.get("workflowId"));
            viewParam.setWorkflowId(workflowId);

            viewParam.setUserCurrentNodeId(DataTransUtil.getLongValue(requestParam.get("userCurrentNodeId")));

            viewParam.setFixedNodeId(DataTransUtil.getLongValue(requestParam.get("fixedNodeId")));
            int authType = DataTransUtil.getIntValue(String.valueOf(requestParam.get("authType")));

            viewParam.setAuthType(RequestViewAuthorityTypeEnum.getAuthType(authType));


            // The module set here is replaced later by ModuleUtil.getModuleType(), unless an
            // exception stops the method first, so the map's module value does not reach the
            // returned entity.
            viewParam.setModule(ModuleType.getModuleType(DataTransUtil.getIntValue(requestParam.get("module"))));

            // 关联请求id
            long relatedRequestId = DataTransUtil.getLongValue(requestParam.get("relatedRequestId"));
            viewParam.setRelatedRequestId(relatedRequestId);

            // The whole map is kept as otherParam, so keys not read into dedicated fields stay
            // reachable from the entity.
            viewParam.setOtherParam(requestParam);

            String isCreate = DataTransUtil.null2String(requestParam.get("isCreate"));
            // Flags accept only the exact strings "1" or "true"; "TRUE", "yes" or a missing key
            // all give false. Example: isCreate = "0" clears create even when requestId was
            // negative.
            viewParam.setCreate("1".equals(isCreate) || "true".equals(isCreate));

            String isMobile = DataTransUtil.null2String(requestParam.get("isMobile"));
            viewParam.setMobile("1".equals(isMobile) || "true".equals(isMobile));

            String isPrint = DataTransUtil.null2String(requestParam.get("isPrint"));
            viewParam.setPrint("1".equals(isPrint) || "true".equals(isPrint));

            String isTest = DataTransUtil.null2String(requestParam.get("isTest"));
            viewParam.setTest("1".equals(isTest) || "true".equals(isTest));

            if(viewParam.isTest()){
                long testOperateUserId = DataTransUtil.getLongValue(requestParam.get("testOperateUserId"));
                // A test run without a positive testOperateUserId falls back to the userId
                // parameter, e.g. testOperateUserId absent and userId = 42 simulates user 42.
                if(testOperateUserId<=0){
                    testOperateUserId = DataTransUtil.getLongValue(requestParam.get("userId"));
                }
                // Both tenant keys are lowercased so the comparison ignores case; a user that is
                // not found gives an empty key.
                String currenTenantKey =  DataTransUtil.null2String(TenantUtil.getCurrentTenantKey()).toLowerCase();
                WeaUser testUser = OrgUtil.getUser(testOperateUserId);
                String userTenantKey = testUser == null ? "" : DataTransUtil.null2String(testUser.getTenantKey()).toLowerCase();
                // The simulated user is rejected only when both tenant keys are present and
                // differ; if either is empty the id is accepted. On rejection only an error is
                // logged and testOperateUserId stays unset on the entity.
                if (!StringUtil.isNullOrEmpty(currenTenantKey) && !StringUtil.isNullOrEmpty(userTenantKey)
                    && !currenTenantKey.equals(userTenantKey)) {
                    logger.error("流程测试模拟用户和当前登录用户租户不匹配！currentTenantKey = " + currenTenantKey + " userTenantKey = "
                        + userTenantKey+" testOperateUserId = "+testOperateUserId);
                }else {
                    viewParam.setTestOperateUserId(testOperateUserId);
                }
            }
            long userSpecifiedNodeId = DataTransUtil.getLongValue(requestParam.get("userSpecifiedNodeId"));
            long copyRequestId = DataTransUtil.getLongValue(requestParam.get("copyRequestId"));
            String copyRequestAuthStr = DataTransUtil.null2String(requestParam.get("copyRequestAuthStr"));
            String copyRequestAuthSignatureStr = DataTransUtil.null2String(requestParam.get("copyRequestAuthSignatureStr"));
            viewParam.setCopyRequestId(copyRequestId);
            viewParam.setCopyRequestAuthStr(copyRequestAuthStr);
            viewParam.setCopyRequestAuthSignatureStr(copyRequestAuthSignatureStr);
            viewParam.setUserSpecifiedNodeId(userSpecifiedNodeId);
            viewParam.setIdentityId(DataTransUtil.getLongValue( requestParam.get("identityId")));
            viewParam.setIdentityType(DataTransUtil.getIntValue( requestParam.get("identityType")));
            viewParam.setAuthStr(DataTransUtil.null2String(requestParam.get("authStr")));
            viewParam.setAuthSignatureStr(DataTransUtil.null2String(requestParam.get("authSignatureStr")));
            viewParam.setModule(ModuleUtil.getModuleType());
            viewParam.setSubordinateIdentityId(DataTransUtil.getLongValue( requestParam.get("subordinateIdentityId")));
            int editFormData = DataTransUtil.getIntValue(String.valueOf(requestParam.get("editFormData")));
            viewParam.setEditFormData(editFormData);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return viewParam;
    }

    /**
     * 设置请求参数公共信息
     * @param param
     * @return
     */
    public static RequestParamDataEntity setRequestParamData(RequestParamDataEntity requestParamData,
        Map<String, Object> param) {
        // A null entity is replaced by a new one, so a caller that passed null must use the
        // returned value rather than its argument.
        if (requestParamData == null) {
            requestParamData = new RequestParamDataEntity();
        }
        // Each field is filled from the map only while still unset on the entity (ids not
        // positive, levels negative, node id zero). Example: entity workflowId 5 and map
        // workflowId 9 keeps 5.
        if (requestParamData.getWorkflowId() <= 0) {
            requestParamData.setWorkflowId(DataTransUtil.getLongValue(param.get("workflowId")));
        }
        if (requestParamData.getRequestId() <= 0) {
            requestParamData.setRequestId(DataTransUtil.getLongValue(param.get("requestId")));
        }
        // -1 is passed as the default, which lies in the negative unset range tested here, so a
        // later call can still fill the level.
        if (requestParamData.getRequestLevel() < 0) {
            requestParamData
                    .setRequestLevel(DataTransUtil.getIntValue(DataTransUtil.null2String(param.get("requestLevel")), -1));
        }
        if (requestParamData.getSecLevel() < 0) {
            requestParamData.setSecLevel(DataTransUtil.getIntValue(DataTransUtil.null2String(param.get("secLevel")), -1));
        }
        if (requestParamData.getUserCurrentNodeId() == 0) {
            requestParamData.setUserCurrentNodeId(DataTransUtil.getLongValue(param.get("userCurrentNodeId")));
        }
        // 是否创建
        if (!requestParamData.isCreate()) {
            String isCreate = DataTransUtil.null2String(param.get("isCreate"));
            requestParamData.setCreate("true".equals(isCreate) || "1".equals(isCreate));
        }

        //是否会签
        if (!requestParamData.getIsCSigned()) {
            // Unlike isCreate, isCSigned accepts only "true"; "1" leaves it false.
            requestParamData.setIsCSigned("true".equals(DataTransUtil.null2String(param.get("isCSigned"))));
        }
        return requestParamData;
    }

    /**
     * 设置请求基本参数
     * @param param
     * @return
     */
    public static RequestBaseParamEntity setRequestBaseParam(RequestBaseParamEntity requestBaseParam,
            Map<String, Object> param) {
        // Same fill-only-if-unset rule as setRequestParamData; a null entity becomes a new one.
        if (requestBaseParam == null) {
            requestBaseParam = new RequestBaseParamEntity();
        }
        if (requestBaseParam.getWorkflowId() <= 0) {
            requestBaseParam.setWorkflowId(DataTransUtil.getLongValue(param.get("workflowId")));
        }
        if (requestBaseParam.getRequestId() <= 0) {
            requestBaseParam.setRequestId(DataTransUtil.getLongValue(param.get("requestId")));
        }
        if (requestBaseParam.getUserCurrentNodeId() == 0) {
            requestBaseParam.setUserCurrentNodeId(DataTransUtil.getLongValue(param.get("userCurrentNodeId")));
        }

        // Auth strings count as unset when empty after null2String, so a non-empty value already
        // on the entity is kept.
        if ("".equals(DataTransUtil.null2String(requestBaseParam.getAuthStr()))) {
            requestBaseParam.setAuthStr(DataTransUtil.null2String(param.get("authStr")));
        }

        if ("".equals(DataTransUtil.null2String(requestBaseParam.getAuthSignatureStr()))) {
            requestBaseParam.setAuthSignatureStr(DataTransUtil.null2String(param.get("authSignatureStr")));
        }
        return requestBaseParam;
    }

    /**
     * 合并所有参数
     * @param bodyParam
     * @param queryParam
     * @return
     */
    public static Map<String, Object> getAllParam(Map<String, Object> bodyParam, Map<String, Object> queryParam) {
        // Both null gives a fresh empty map; when only one is null the other map itself is
        // returned.
        if (bodyParam == null && queryParam == null) {
            return new HashMap<>();
        }
        if (bodyParam == null) {
            return queryParam;
        }
        if (queryParam == null) {
            return bodyParam;
        }
        // Body values overwrite query values on duplicate keys, and queryParam itself is modified
        // and returned, so the caller's query map changes too. Example: query {a=1, b=2} and body
        // {b=3} leave the query map as {a=1, b=3}.
        queryParam.putAll(bodyParam);
        return queryParam;
    }

    /**
     * 将RequestCreateParamEntity 转换为 RequestParamDataEntity
     * @param createParam
     * @return
     */
    public static RequestParamDataEntity toRequestParamData(RequestCreateParamEntity createParam) {
        RequestParamDataEntity paramData = new RequestParamDataEntity();
        paramData.setWorkflowId(createParam.getWorkflowId());
        paramData.setRequestName(createParam.getRequestName());
        paramData.setModuleType(createParam.getModuleType());
        paramData.setModuleDataId(createParam.getModuleDataId());

        // A draft save maps to the SAVE source, any other create to SUBMIT.
        paramData.setSrc(createParam.isSaveDraft() ? RequestOperateTypeEnum.SAVE.getSrc() : RequestOperateTypeEnum.SUBMIT.getSrc());
        paramData.setTriggerSource(createParam.getTriggerSource());

        paramData.setDataId(createParam.getFormDataId());
        paramData.setSmsRemind(createParam.isSmsRemind());
        paramData.setEmailRemind(createParam.isEmailRemind());
        paramData.setImRemind(createParam.isImRemind());

        return paramData;
    }

    /**
     * 将传参转换为请求的公共参数
     * @param commParamEntity
     * @param bodyParam
     * @param params
     * @return
     */
    public static Map<String,Object> toRequestParamMap(RequestCommParamEntity commParamEntity,
        Map<String, Object> bodyParam,Map<String, Object> params){
        // Entity fields go in first, then bodyParam, then params, so on a duplicate key params
        // wins over body and both win over the entity. Both maps must be non-null, since
        // HashMap.putAll throws on a null argument.
        Map<String,Object> resultParams = new HashMap<>();
        resultParams.put("requestId",commParamEntity.getRequestId());
        resultParams.put("workflowId",commParamEntity.getWorkflowId());
        resultParams.put("requestIds",commParamEntity.getRequestIds());
        resultParams.put("userCurrentNodeId",commParamEntity.getUserCurrentNodeId());
        resultParams.put("isGetNodeName",commParamEntity.isGetNodeName());
        resultParams.put("remark",commParamEntity.getRemark());
        resultParams.put("isRemind",commParamEntity.isRemind());
        resultParams.put("beAgentUserId",commParamEntity.getBeAgentUserId());
        resultParams.put("clientType",commParamEntity.getClientType());
        resultParams.put("needBack",commParamEntity.getNeedBack());
        resultParams.put("receivePersonIds",commParamEntity.getReceivePersonIds());
        resultParams.put("receivePersonTypes",commParamEntity.getReceivePersonTypes());
        resultParams.put("agentUserId",commParamEntity.getAgentUserId());
        resultParams.put("agentUserType",commParamEntity.getAgentUserType());
        resultParams.put("module",commParamEntity.getModule());
        resultParams.put("applyNodeId",commParamEntity.getApplyNodeId());
        resultParams.put("approveNodeId",commParamEntity.getApproveNodeId());
        resultParams.put("rejectApplyId",commParamEntity.getRejectApplyId());
        resultParams.put("currentOperator",commParamEntity.isCurrentOperator());
        resultParams.put("doneOperator",commParamEntity.isDoneOperator());
        resultParams.put("submitOperator",commParamEntity.isSubmitOperator());
        resultParams.put("ccOperator",commParamEntity.isCcOperator());
        resultParams.put("otherReminder",commParamEntity.getOtherReminder());
        resultParams.put("messageRemind",commParamEntity.isMessageRemind());
        resultParams.put("emailRemind",commParamEntity.isEmailRemind());
        resultParams.put("comment",commParamEntity.getComment());

        resultParams.putAll(bodyParam);
        resultParams.putAll(params);
        return resultParams;
    }

    /**
     * 添加扩展数据
     * @param paramData
     * @param bodyParam
     * @param queryParam
     */
    public static void setExpendParam(RequestOperateBaseParamEntity paramData,Map<String, Object> bodyParam,Map<String, Object> queryParam){
        // Writes straight into the entity's allRequestParams map: query first, then body, then
        // terminal info, so body overrides query and terminal keys such as clientIp override both.
        // Outside a servlet request no terminal keys are added.
        paramData.getAllRequestParams().putAll(queryParam);
        paramData.getAllRequestParams().putAll(bodyParam);
        paramData.getAllRequestParams().putAll(getTerminalInfo());
    }

    /**
     * map 转 RequestBaseParamEntity
     * @param requestParam
     * @return
     */
    public static RequestBaseParamEntity toRequestBaseParam(Map<String, Object> requestParam) {

        RequestBaseParamEntity requestBaseParam = new RequestBaseParamEntity();
        // Unlike mapToViewParam there is no try block here, no fallback to userId and no tenant
        // check for the test user.
        long requestId = DataTransUtil.getLongValue(String.valueOf(requestParam.get("requestId")));
        long workflowId = DataTransUtil.getLongValue(requestParam.get("workflowId"));
        long userCurrentNodeId = DataTransUtil.getLongValue(requestParam.get("userCurrentNodeId"));
        long testOperateUserId = DataTransUtil.getLongValue(DataTransUtil.null2String(requestParam.get("testOperateUserId")));

        requestBaseParam.setRequestId(requestId);
        requestBaseParam.setWorkflowId(workflowId);
        requestBaseParam.setUserCurrentNodeId(userCurrentNodeId);
        String isTest = DataTransUtil.null2String(requestParam.get("isTest"));
        requestBaseParam.setTest("1".equals(isTest) || "true".equals(isTest));

        requestBaseParam.setAuthStr(DataTransUtil.null2String(requestParam.get("authStr")));

        requestBaseParam.setAuthSignatureStr(DataTransUtil.null2String(requestParam.get("authSignatureStr")));

        // The full map is kept as expandParam for keys without a dedicated field.
        requestBaseParam.setExpandParam(requestParam);

        // The test user id is applied only when isTest is "1" or "true"; otherwise it is read and
        // dropped.
        if(requestBaseParam.isTest()){
            requestBaseParam.setTestOperateUserId(testOperateUserId);
        }
        return requestBaseParam;

    }

    /**
     * 获取终端信息
     * @return
     */
    public static Map<String,Object> getTerminalInfo(){
        // When the current thread has no servlet request, the method returns an empty map instead
        // of failing.
        RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
        Map<String,Object> terminalInfo = new HashMap<>();
        if (requestAttributes instanceof ServletRequestAttributes) {
            HttpServletRequest request =
                    ((ServletRequestAttributes) requestAttributes)
                            .getRequest();
            terminalInfo.put("requestUrl", ElogUtils.getRequestUrl(request));
            // requestUri joins the HTTP method and the URI with a colon, in the form METHOD:URI.
            terminalInfo.put("requestUri", ElogUtils.getRequestMethod(request) + ":" + ElogUtils.getRequestUri(request));

            terminalInfo.put("clientIp", ElogUtils.getIp(request));
            String device = ElogUtils.getDevice(request);
            terminalInfo.put("device", ElogUtils.getDevice(request));
            // fromTerminal is derived from the device string read just above.
            terminalInfo.put("fromTerminal", ElogUtils.getFromTerminal(device));
        }

        return terminalInfo;
    }

    public static WfcLoadFreePathParamEntity mapToFreePathParam(Map<String, Object> requestParam) {
        // Reuses mapToViewParam, so its flag parsing and test-user tenant check apply, then
        // BeanUtil.copyProperties copies the matching properties onto the free-path entity.
        RequestViewParamEntity viewParam =  RequestParamUtil.mapToViewParam(requestParam);
        WfcLoadFreePathParamEntity freePathParam = new WfcLoadFreePathParamEntity();
        BeanUtil.copyProperties(viewParam, freePathParam);
        // The template id is read from the lowercase key "templateid", not "templateId"; isAddStep
        // and isForecast are read with the defaults 0 and false.
        freePathParam.setTemplateId(DataTransUtil.getLongValue(requestParam.get("templateid")));
        freePathParam.setIsFree(DataTransUtil.getIntValue(requestParam.get("isFree")));
        freePathParam.setIsAddStep(DataTransUtil.getIntValue(DataTransUtil.null2String(requestParam.get("isAddStep")), 0));
        freePathParam.setForecast(DataTransUtil.getBooleanValue(DataTransUtil.null2String(requestParam.get("isForecast")),false));
        return freePathParam;
    }

    /**
     * 整合参数
     * @param requestParam query入参
     * @param bodyParam   body入参
     * @return 合并后的参数
     */
    public static Map<String, Object> integrationParam(Map<String, Object> requestParam, Map<String, Object> bodyParam){
    	// Unlike getAllParam, neither input is modified: both are copied into a new map, body over
    	// query on duplicate keys, and null or empty inputs are skipped, so the result is never
    	// null.
    	Map<String, Object> params = new HashMap<>(16);
    	if(! CollectionUtils.isEmpty(requestParam)){
    		params.putAll(requestParam);
		}
    	if(! CollectionUtils.isEmpty(bodyParam)){
			params.putAll(bodyParam);
		}
		return params;
	}
}
