/*
 * Adapts internal workflow data for the Open API. requestTransfer maps a RequestBaseInfoEntity to
 * an OpenApiRequestEntity, looking up the creator through OrgUtil and converting times with
 * getTimestampOfDatetime. verifyUser checks the caller's employee id and tenant key in a fixed
 * order. At the first failure it writes the matching RequestOpenApiReturnCode constant into the
 * supplied result entity. toGsonString serialises any object with Gson.
 */
package com.zalmevel.workflow.core.util.openApi;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiUserEntity;
import com.zalmevel.workflow.common.entity.formdef.RequestFormInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestOpenApiUtil {

    private final static Logger logger = LoggerFactory.getLogger(RequestOpenApiUtil.class);

    /**
     * 请求实体转换 - Open API
     * @param baseInfoEntity 基础信息实体
     * @return com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestEntity
     */
    public static OpenApiRequestEntity requestTransfer(RequestBaseInfoEntity baseInfoEntity) {
        // A null input maps to null rather than an empty entity.
        if (baseInfoEntity == null) {
            return null;
        }
        OpenApiRequestEntity apiRequestEntity = new OpenApiRequestEntity();
        apiRequestEntity.setId(DataTransUtil.null2String(baseInfoEntity.getRequestId()));
        apiRequestEntity.setFlowSequence(baseInfoEntity.getWorkflowId());
        apiRequestEntity.setName(baseInfoEntity.getRequestName());
        apiRequestEntity.setSerNum(baseInfoEntity.getRequestMark());
        // A null delete type counts as 0, so only a non-null, non-zero value marks the request
        // deleted.
        int deleteType = baseInfoEntity.getDeleteType() == null ? 0 : baseInfoEntity.getDeleteType();
        apiRequestEntity.setDelete(deleteType != 0);
        // 创建人
        WeaUser user = OrgUtil.getUser(baseInfoEntity.getUserId());
        if (user != null) {
            OpenApiUserEntity creator = new OpenApiUserEntity();
            creator.setUserid(DataTransUtil.null2String(user.getUserId()));
            creator.setUsername(user.getUserName());
            apiRequestEntity.setCreator(creator);
        }
        // 状态
        switch (baseInfoEntity.getFlowStatus()) {
            case NORMAL_ARCHIVE:
            case MANDATORY_ARCHIVE:
                apiRequestEntity.setStatusType("finish");
                // Only archived requests get a finish time. A null finish time becomes 0 through
                // getTimestampOfDatetime.
                apiRequestEntity.setFinishTime(getTimestampOfDatetime(baseInfoEntity.getFinishDateTime()));
                break;
            case PENDING_APPROVE:
            case DRAFT:
                apiRequestEntity.setStatusType("unSubmit");
                break;
            case APPROVAL:
            case REJECT:
                apiRequestEntity.setStatusType("inProcess");
                break;
        }
        // 表单相关
        List<RequestFormInfoEntity> formInfos = baseInfoEntity.getFormInfos();
        // Only the first form is exported. Later forms are ignored, and with no forms both formId
        // and formData stay unset.
        if (formInfos != null && formInfos.size() > 0) {
            RequestFormInfoEntity formInfo = formInfos.get(0);
            WfpRelateFormEntity relateFormObj = formInfo.getRelateFormObj();
            if (relateFormObj != null) {
                apiRequestEntity.setFormId(relateFormObj.getRelateKey());
            }
            apiRequestEntity.setFormData(formInfo.getDataId());
        }
        // 创建时间
        apiRequestEntity.setRequestTime(getTimestampOfDatetime(baseInfoEntity.getCreateDateTime()));
        return apiRequestEntity;
    }

    /**
     * Interprets the local date-time in the JVM default zone and returns epoch milliseconds. Null
     * maps to 0. For example, 1970-01-01T08:00 in a UTC+8 default zone gives 0.
     */
    public static Long getTimestampOfDatetime(LocalDateTime datetime) {
        if (datetime == null) {
            return 0L;
        }
        ZoneId zone = ZoneId.systemDefault();
        Instant instant = datetime.atZone(zone).toInstant();
        return instant.toEpochMilli();
    }


    /**
     * 校验用户信息
     * @return boolean true 校验通过, false 校验不通过
     */
    public static boolean verifyUser(Long employeeId, String tenantKey, OpenApiResultEntity openApiResult) {
        // Checks run cheapest first, so the employee lookup happens only when both arguments are
        // present.
        if (employeeId == null) {
            openApiResult.initMsg(RequestOpenApiReturnCode.api_flow_userId_null);
            return false;
        }
        // An empty tenant key is rejected like a null one, using the corpId-empty code.
        if (tenantKey == null  || tenantKey.length() == 0) {
            openApiResult.initMsg(RequestOpenApiReturnCode.api_corpId_null);
            return false;
        }
        SimpleEmployee currentUser = OrgUtil.getSimpleEmployeeById(employeeId);
        if (currentUser == null) {
            logger.error("-----> verifyUser 用户ID 无效！employeeId = {},tenantKey = {}", employeeId, tenantKey);
            openApiResult.initMsg(RequestOpenApiReturnCode.api_flow_userId_error);
            return false;
        }
        // Tenant keys are compared case-insensitively. The user's key is passed through
        // null2String before the comparison.
        if (!tenantKey.toUpperCase().equals(DataTransUtil.null2String(currentUser.getTenantKey()).toUpperCase())) {
            logger.error("-----> verifyUser 租户KEY不匹配！tenantKey = {},user = {}", tenantKey, JSONObject.toJSONString(currentUser));
            openApiResult.initMsg(RequestOpenApiReturnCode.api_flow_tenant_key);
            return false;
        }
        return true;
    }


    /**
     * 实体 Json 转换
     * @param object 操作实体
     * @return java.lang.String
     */
    public static String toGsonString(Object object) {
        // A new Gson instance is built on every call.
        return new Gson().toJson(object);
    }

}
