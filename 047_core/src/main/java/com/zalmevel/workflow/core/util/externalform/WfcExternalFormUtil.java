/*
 * Builds the URL that opens an external form for a workflow node, with query parameters filled
 * from the request context. The two-argument getExternalFormUrl first looks up the workflow's
 * first related form over RPC and continues only when that form is external. The three-argument
 * overload loads the node's external form config, checks the display type, picks the PC or mobile
 * base URL and asks getUrlParams for the query string. Lookup failures and exceptions inside their
 * try blocks produce a null result rather than a thrown error.
 */
package com.zalmevel.workflow.core.util.externalform;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormParamValue;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpExternalFormRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfcExternalFormUtil {

    private static Logger logger = LoggerFactory.getLogger(WfcExternalFormUtil.class);

    @RpcReference(group = "workflow_engine")
    private WfpExternalFormRest wfpExternalFormRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    private DataRelateUtil dataRelateUtil;

    /**
     * 获取当前节点走外部表单的情况下，请求的url地址
     * @param paramDTO
     * @param user
     * @return
     */
    public ExternalFormQueryResult getExternalFormUrl(final ExternalFormParamDTO paramDTO, final WeaUser user) {
        long workflowId = DataTransUtil.getLongValue(paramDTO.getWorkflowId());

        WfpRelateFormEntity firstRelateForm = null;
        try {
            // Returns null without calling the overload when the workflow has no first related
            // form, when that form is not external, or when the RPC call throws.
            firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
            if (firstRelateForm == null || !firstRelateForm.isExternalForm()) {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return getExternalFormUrl(paramDTO, user, firstRelateForm);
    }

    /**
     * 获取当前节点走外部表单的情况下，请求的url地址
     * @param paramDTO
     * @param user
     * @return
     */
    public ExternalFormQueryResult getExternalFormUrl(final ExternalFormParamDTO paramDTO, final WeaUser user,
                                                       final WfpRelateFormEntity relateFormEntity) {
        long workflowId = DataTransUtil.getLongValue(paramDTO.getWorkflowId());
        long nodeId = DataTransUtil.getLongValue(paramDTO.getNodeId());
        long requestId = DataTransUtil.getLongValue(paramDTO.getRequestId());
        // Client 0 selects the PC URL and any other value selects the mobile URL. Client 2 also
        // fills urlPc and urlMobile separately.
        int displayType = paramDTO.getDisplayType();
        int client = paramDTO.getClient();

        try {
            WfpExternalFormEntity externalFormConfig = wfpExternalFormRest.getConfigByNodeId(workflowId, nodeId, user.getUserId());
            if (null == externalFormConfig) {
                logger.error("获取到外部表单配置：workflowId:" + workflowId + "=nodeid:" + nodeId);
                return null;
            }
            // A requested display type of 2 matches any configured type. For example, a config
            // with type 1 rejects a request with 0 but accepts one with 1 or 2.
            if (displayType != externalFormConfig.getDisplayType() && displayType != 2) {
                logger.error("显示类型不匹配：requestId:" + requestId + "=displayType:" + externalFormConfig.getDisplayType());
                return null;
            }

            ExternalFormQueryResult result = new ExternalFormQueryResult("");
            result.setDisplayType(externalFormConfig.getDisplayType());
            StringBuffer resultUrl = new StringBuffer();
            // A blank mobile URL is replaced by the PC URL on the fetched config object itself, so
            // a config with only a PC URL serves both clients.
            if ("".equals(DataTransUtil.null2String(externalFormConfig.getUrlMobile()))) {
                externalFormConfig.setUrlMobile(externalFormConfig.getUrlPc());
            }
            String clientUrl = client == 0 ? externalFormConfig.getUrlPc() : externalFormConfig.getUrlMobile();

            resultUrl.append(clientUrl);

            Map<String, String> urlParamsMap = externalFormConfig.getUrlParamsMap();

            // When no parameters are configured the base URL is returned as is. This early return
            // leaves workflowId, nodeId and requestId unset on the result.
            if (null == urlParamsMap || urlParamsMap.isEmpty()) {
                result.setUrl(resultUrl.toString());
                if (client == 2) {
                    result.setUrlPc(externalFormConfig.getUrlPc());
                    result.setUrlMobile(externalFormConfig.getUrlMobile());
                }
                return result;
            }

            // The same query string is appended to the chosen URL and, for client 2, to both the
            // PC and mobile URLs.
            String urlParams = getUrlParams(urlParamsMap, paramDTO, user, relateFormEntity);
            result.setUrl(resultUrl.append("?").append(urlParams).toString());
            if (client == 2) { // 同时返回pc和移动端的url
                result.setUrlPc(externalFormConfig.getUrlPc() + "?" + urlParams);
                result.setUrlMobile(externalFormConfig.getUrlMobile() + "?" + urlParams);
            }

            result.setWorkflowId(workflowId);
            result.setNodeId(nodeId);
            result.setRequestId(requestId);

            return result;

        } catch (Exception e) {
            // Any exception while building the result is logged with the ids and tenant, and the
            // method falls through to return null.
            logger.error("error,workflowid:{},nodeid:{},requestid:{},tenantKey:{}",
                    workflowId, nodeId, requestId, user.getTenantKey());
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Turns each map entry into a key=value pair, joined by '&' in the map's iteration order, with
     * values appended without URL encoding. Each value is JSON holding a type and a value, and an
     * entry whose JSON cannot be parsed is logged and left out. For example, with requestId 42,
     * key rid holding {"type":1,"value":"RequestId"} and key c holding {"type":0,"value":"x"} give
     * "rid=42&c=x".
     */
    private String getUrlParams(Map<String, String> urlParamsMap, ExternalFormParamDTO paramDTO,
                                WeaUser user, final WfpRelateFormEntity relateFormEntity) {
        StringBuffer result = new StringBuffer();
        long workflowId = DataTransUtil.getLongValue(paramDTO.getWorkflowId());
        long nodeId = DataTransUtil.getLongValue(paramDTO.getNodeId());
        long requestId = DataTransUtil.getLongValue(paramDTO.getRequestId());
        for (Map.Entry<String, String> entry : urlParamsMap.entrySet()) {
            WfpExternalFormParamValue paramValue = null;
            String value = DataTransUtil.null2String(entry.getValue());
            try {
                paramValue = JSONObject.parseObject(value, WfpExternalFormParamValue.class);
            } catch (Exception e) {
                logger.error("url参数json转换对象error,key:{},value:{}", entry.getKey(), value);
                logger.error("err", e);
            }
            if (paramValue != null) {
                String realValue = DataTransUtil.null2String(paramValue.getValue());
                if (paramValue.getType() == 1) { // 若参数类型为常量，则传固定值；若参数类型为变量，则需替换取值
                	// Variable names are matched case-insensitively. A name not handled by the
                	// switch stays as its lower-cased text.
                	realValue = realValue.toLowerCase();
                    switch (realValue) {
                        case "workflowid":
                            realValue = DataTransUtil.null2String(workflowId);
                            break;
                        case "nodeid":
                            realValue = DataTransUtil.null2String(nodeId);
                            break;
                        case "requestid":
                            realValue = DataTransUtil.null2String(requestId);
                            break;
                        case "dataid":
                            // dataid needs a non-null relateFormEntity. A non-positive form data
                            // id yields an empty value, so the pair becomes "key=".
                            long formDataId = dataRelateUtil.getFormDataId(requestId, relateFormEntity.getId(), user);
                            if (formDataId <= 0L) {
                                realValue = "";
                            } else {
                                realValue = formDataId + "";
                            }
                            break;
                        case "userid":
                            realValue = DataTransUtil.null2String(user.getUserId());
                            break;
						case "iscreate":
                            realValue = paramDTO.getIsCreate() + "";
                            break;
                    }
                }
                result.append(entry.getKey()).append("=").append(realValue).append("&");
            }
        }

        // Drops the trailing '&' left by the last pair. With no usable entries the result is the
        // empty string, and the caller still appends "?" to the URL.
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }


}
