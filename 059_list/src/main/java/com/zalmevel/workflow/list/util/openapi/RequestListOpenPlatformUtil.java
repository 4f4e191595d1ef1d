/*
 * Turns the filter conditions received by the public request-list REST interface into the internal
 * query parameter objects, and builds a form-data filter SQL fragment. The user-taking
 * convertReceiveConditionToVoParam runs two steps: handleReceiveCondition validates the raw
 * strings and maps them into a RequestListConditionApiEntity, then
 * RequestListOpenApiUtil.handleReceiveConditionToVoParam turns that entity into the VO. A
 * validation failure writes a localized message and a return code into the shared paramCheck
 * object and makes the method return null, so a caller that gets null should read paramCheck.
 * getFormFilterSql works on its own and picks either a workflow-based or a form-based SQL builder.
 */
package com.zalmevel.workflow.list.util.openapi;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.api.AttributesConditionEnum;
import com.zalmevel.workflow.common.constant.list.api.DateTimeConditionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListResultDataDto;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListFormFilterApiEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListReceiveConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListOpenPlatformUtil {
    /**
     * Used only by getFormFilterSql, to log the incoming filter entity.
     */
    private static final Logger logger = LoggerFactory.getLogger(RequestListOpenPlatformUtil.class);

    public static RequestListParamVoEntity convertReceiveConditionToVoParam(RequestListReceiveConditionEntity restCondition, RequestListOpenPlatformParamCheck paramCheck, RequestListDimensionEnum dimension) {
        return null;
    }

    /**
     * @Description 将REST传入接口参数转化为接口专用参数
     * @param restCondition
     * @return
     */
    public static RequestListParamVoEntity convertReceiveConditionToVoParam(RequestListReceiveConditionEntity restCondition, RequestListOpenPlatformParamCheck paramCheck, RequestListDimensionEnum dimension, WeaUser user) {
        // A null condition returns null without writing anything into paramCheck.
        if (restCondition == null) {
            return null;
        }
        /**
         * 接口专用传参对象
         */
        RequestListConditionApiEntity conditionApiEntity = new RequestListConditionApiEntity();
        /**
         * 返回VO对象
         */
        RequestListParamVoEntity requestListParamVoEntity = new RequestListParamVoEntity();
        /**
         * 第1步，接口参数进行初步处理转化及参数校验
         */
        conditionApiEntity = handleReceiveCondition(restCondition, paramCheck, user);
        // When handleReceiveCondition returns null it has already set the message and code on
        // paramCheck, so only the null is passed up here.
        if (conditionApiEntity == null) {
            return null;
        }
        /**
         * 第2步，接口传参对象转化为requestListParamVoEntity对象
         */
        requestListParamVoEntity = RequestListOpenApiUtil.handleReceiveConditionToVoParam(conditionApiEntity, paramCheck, dimension, user);
        if (requestListParamVoEntity == null) {
            return null;
        }
        return requestListParamVoEntity;
    }

    public static RequestListConditionApiEntity handleReceiveCondition(RequestListReceiveConditionEntity restCondition, RequestListOpenPlatformParamCheck paramCheck) {
        return null;
    }

    /**
     * Validates the date filters and copies the remaining conditions into a new API entity,
     * stopping at the first invalid date filter. restCondition and user are dereferenced without a
     * null check, and paramCheck must be non-null whenever a date filter is invalid.
     */
    public static RequestListConditionApiEntity handleReceiveCondition(RequestListReceiveConditionEntity restCondition, RequestListOpenPlatformParamCheck paramCheck, WeaUser user) {
        /**
         * 接口专用传参对象
         */
        RequestListConditionApiEntity conditionApiEntity = new RequestListConditionApiEntity();
        // Every localized error message below uses this language id together with the user's
        // tenant key; the Chinese text is the fallback label.
        int languageid = user.getLanguageId();
        
        /**
         * 第1步，对传值（restCondition）进行处理
         */
        /**
         * 第1-1步，对于日期条件验证进行处理
         */
        if (StringUtils.isNotEmpty(restCondition.getCreatedate())) {
            DateTimeConditionEnum createDateEnum = DateTimeConditionEnum.handleDateTimeEnum(restCondition.getCreatedate());
            if (createDateEnum == null) {
                paramCheck.setReturnMsg(SystemEnv.getHtmlLabelName(249824L,languageid,user.getTenantKey(),"创建日期条件传参异常,请检查传参信息"));
                paramCheck.setReturnCode("1200020");
                return null;
            }
            conditionApiEntity.setCreatedate(createDateEnum);
            /**
             * 自定义日期区间
             */
            if (createDateEnum == DateTimeConditionEnum.CUSTOM_DATE) {
                String customStart = restCondition.getCreatedateCustomStart();
                String customEnd = restCondition.getCreatedateCustomEnd();
                LocalDateTime startLdt = RequestListTimeUtil.formatStrToLdt(customStart);
                LocalDateTime endLdt = RequestListTimeUtil.formatStrToLdt(customEnd);
                // Because && binds tighter than ||, this reads as (start supplied and unparsable)
                // or (end supplied and unparsable). For example, a parsable start with an empty
                // end passes, while a non-empty start that formatStrToLdt cannot parse fails. An
                // empty bound is stored as whatever formatStrToLdt returned for it.
                if (!StringUtils.isEmpty(customStart) && startLdt == null || (!StringUtils.isEmpty(customEnd) && endLdt == null)) {
                    paramCheck.setReturnMsg(SystemEnv.getHtmlLabelName(249825L,languageid,user.getTenantKey(),"创建日期条件日期区间传参异常,请检查传参信息"));
                    paramCheck.setReturnCode("1200020");
                    return null;
                }
                // The range is set only after both bounds pass the check, so a failed check leaves
                // the entity without a partial range.
                conditionApiEntity.setCusCreateDateStart(startLdt);
                conditionApiEntity.setCusCreateDateEnd(endLdt);
            }
        }
        // Same pattern as the create date, with its own error labels and the operate-date range
        // fields.
        if (StringUtils.isNotEmpty(restCondition.getOperatedate())) {
            DateTimeConditionEnum operateDateEnum = DateTimeConditionEnum.handleDateTimeEnum(restCondition.getOperatedate());
            if (operateDateEnum == null) {
                paramCheck.setReturnMsg(SystemEnv.getHtmlLabelName(249826L,languageid,user.getTenantKey(),"操作日期条件传参异常,请检查传参信息"));
                paramCheck.setReturnCode("1200020");
                return null;
            }
            conditionApiEntity.setOperatedate(operateDateEnum);
            /**
             * 自定义日期区间
             */
            if (operateDateEnum == DateTimeConditionEnum.CUSTOM_DATE) {
                String customStart = restCondition.getOperatedateCustomStart();
                String customEnd = restCondition.getOperatedateCustomEnd();
                LocalDateTime startLdt = RequestListTimeUtil.formatStrToLdt(customStart);
                LocalDateTime endLdt = RequestListTimeUtil.formatStrToLdt(customEnd);
                if (!StringUtils.isEmpty(customStart) && startLdt == null || (!StringUtils.isEmpty(customEnd) && endLdt == null)) {
                    paramCheck.setReturnMsg(SystemEnv.getHtmlLabelName(249827L,languageid,user.getTenantKey(),"操作日期条件日期区间传参异常,请检查传参信息"));
                    paramCheck.setReturnCode("1200020");
                    return null;
                }
                conditionApiEntity.setCusOperateDateStart(startLdt);
                conditionApiEntity.setCusOperateDateEnd(endLdt);
            }
        }
        // The finish date can arrive under either of two field spellings, getFinishDate or
        // getFinishdate, and the filter applies if either one is non-empty.
        if (StringUtils.isNotEmpty(restCondition.getFinishDate()) || StringUtils.isNotEmpty(restCondition.getFinishdate())) {
            // The getFinishDate value wins when it maps to an enum. Otherwise getFinishdate is
            // mapped, so an unmapped first field and a valid second one still produce a condition.
            // The custom range is read from the finishdate fields in both cases.
            DateTimeConditionEnum finishDateEnum = DateTimeConditionEnum.handleDateTimeEnum(restCondition.getFinishDate()) == null ? DateTimeConditionEnum.handleDateTimeEnum(restCondition.getFinishdate()) : DateTimeConditionEnum.handleDateTimeEnum(restCondition.getFinishDate());
            if (finishDateEnum == null) {
                paramCheck.setReturnMsg(SystemEnv.getHtmlLabelName(249828L,languageid,user.getTenantKey(),"结束日期条件传参异常,请检查传参信息"));
                paramCheck.setReturnCode("1200020");
                return null;
            }
            conditionApiEntity.setFinishDate(finishDateEnum);
            /**
             * 自定义日期区间
             */
            if (finishDateEnum == DateTimeConditionEnum.CUSTOM_DATE) {
                String customStart = restCondition.getFinishdateCustomStart();
                String customEnd = restCondition.getFinishdateCustomEnd();
                LocalDateTime startLdt = RequestListTimeUtil.formatStrToLdt(customStart);
                LocalDateTime endLdt = RequestListTimeUtil.formatStrToLdt(customEnd);
                if (!StringUtils.isEmpty(customStart) && startLdt == null || (!StringUtils.isEmpty(customEnd) && endLdt == null)) {
                    paramCheck.setReturnMsg(SystemEnv.getHtmlLabelName(249829L,languageid,user.getTenantKey(),"结束日期条件日期区间传参异常,请检查传参信息"));
                    paramCheck.setReturnCode("1200020");
                    return null;
                }
                conditionApiEntity.setCusFinishDateStart(startLdt);
                conditionApiEntity.setCusFinishDateEnd(endLdt);
            }
        }
        /**
         * 接收日期筛选条件
         */
        if (StringUtils.isNotEmpty(restCondition.getReceivedate())) {
            DateTimeConditionEnum receiveDateEnum = DateTimeConditionEnum.handleDateTimeEnum(restCondition.getReceivedate());
            if (receiveDateEnum == null) {
                paramCheck.setReturnMsg(SystemEnv.getHtmlLabelName(249830L,languageid,user.getTenantKey(),"接收日期条件传参异常,请检查传参信息"));
                paramCheck.setReturnCode("1200020");
                return null;
            }
            conditionApiEntity.setReceivedate(receiveDateEnum);
            /**
             * 自定义日期区间
             */
            if (receiveDateEnum == DateTimeConditionEnum.CUSTOM_DATE) {
                String customStart = restCondition.getReceivedateCustomStart();
                String customEnd = restCondition.getReceivedateCustomEnd();
                LocalDateTime startLdt = RequestListTimeUtil.formatStrToLdt(customStart);
                LocalDateTime endLdt = RequestListTimeUtil.formatStrToLdt(customEnd);
                if (!StringUtils.isEmpty(customStart) && startLdt == null || (!StringUtils.isEmpty(customEnd) && endLdt == null)) {
                    paramCheck.setReturnMsg(SystemEnv.getHtmlLabelName(249831L,languageid,user.getTenantKey(),"接收日期条件日期区间传参异常,请检查传参信息"));
                    paramCheck.setReturnCode("1200020");
                    return null;
                }
                conditionApiEntity.setCusReceiveDateStart(startLdt);
                conditionApiEntity.setCusReceiveDateEnd(endLdt);
            }
        }
        /**
         * 拓展属性筛选条件
         */
        if (!CollectionUtils.isEmpty(restCondition.getExtendsAttributes())) {
            List<AttributesConditionEnum> attributesConditionEnumList = AttributesConditionEnum.handleAttributesCondition(restCondition.getExtendsAttributes());
            conditionApiEntity.setAttributesConditionEnumList(attributesConditionEnumList);
        }
        /**
         * 第1-2步，对于列表维度中附加条件的处理
         */
        conditionApiEntity.setCreater(restCondition.getCreater());
        conditionApiEntity.setCreatorcode(restCondition.getCreatorcode());
        conditionApiEntity.setCreatorDepartment(restCondition.getCreatorDepartment());
        conditionApiEntity.setCreatorSubCompany(restCondition.getCreatorSubCompany());
        conditionApiEntity.setRequestlevel(restCondition.getRequestlevel());
        conditionApiEntity.setRequestmark(restCondition.getRequestmark());
        conditionApiEntity.setRequestname(restCondition.getRequestname());
        conditionApiEntity.setFlowStatusList(restCondition.getFlowStatusList());
        // Each comma-separated piece is converted by DataTransUtil.getLongValue in order. For
        // example, "12,34" becomes a two-element list, the first from "12" and the second from
        // "34". An empty string skips the list, leaving the field unset.
        if (!StringUtils.isEmpty(restCondition.getWorkflowid())) {
            conditionApiEntity.setWorkflowIdList(Stream.of(restCondition.getWorkflowid().split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()));
        }
        // The current node ids and the workflow types below use the same comma-split conversion as
        // the workflow ids.
        if (!StringUtils.isEmpty(restCondition.getCurrentNodeId())) {
            conditionApiEntity.setCurrentNodeIdList(Stream.of(restCondition.getCurrentNodeId().split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()));
        }
        if (!StringUtils.isEmpty(restCondition.getWorkflowtype())) {
            conditionApiEntity.setWorkflowTypeList(Stream.of(restCondition.getWorkflowtype().split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()));
        }
        
        /**
         * 第2步，进行返回数据处理
         */
        if (restCondition.getResultDataParam() != null) {
            conditionApiEntity.setResultDataDto(restCondition.getResultDataParam());
        }
        // When un-operators are requested, the un-operator parameter is placed on the result-data
        // DTO already held by the entity. If the entity has none yet, a new DTO is created for it,
        // so an earlier result-data setting is kept and extended rather than replaced.
        if (restCondition.getUnOperatorParam() != null && restCondition.getUnOperatorParam().isNeedUnOperators()) {
            RequestListResultDataDto resultDataDto = new RequestListResultDataDto();
            if (conditionApiEntity.getResultDataDto() == null) {
                conditionApiEntity.setResultDataDto(resultDataDto);
            } else {
                resultDataDto = conditionApiEntity.getResultDataDto();
            }
            resultDataDto.setUnOperatorParam(restCondition.getUnOperatorParam());
            conditionApiEntity.setResultDataDto(resultDataDto);
        }
        // Reached only when every supplied date filter was valid; paramCheck is left untouched on
        // this path.
        return conditionApiEntity;
    }

    /**
     * @Description 获取表单条件的过滤SQL
     * @param requestListFormFilterApiEntity
     * @return
     */
    public static String getFormFilterSql(RequestListFormFilterApiEntity requestListFormFilterApiEntity, WeaUser user) {
        // Starting from an empty string means every path that builds no filter returns "" rather
        // than null.
        String formFilterSql = "";
        if (requestListFormFilterApiEntity == null) {
            return formFilterSql;
        }
        // Logs the whole filter entity as JSON on every non-null call.
        logger.info("RequestListOpenApiUtil.getFormFilterSql获取到的RequestListFormFilterApiEntity为:{}", JSONObject.toJSONString(requestListFormFilterApiEntity));
        // A null or empty filter list produces no SQL, whatever ids are set.
        if (requestListFormFilterApiEntity.getFilterFormDataParamList() != null && requestListFormFilterApiEntity.getFilterFormDataParamList().size() > 0) {
            // A positive workflow id takes precedence over the form id. If both ids are zero or
            // negative, the result stays empty. Both builders are passed "and" as the connector
            // for the generated conditions.
            if (requestListFormFilterApiEntity.getWorkflowid() > 0) {
                formFilterSql = RequestListDataUtil.getFormFilterSql(requestListFormFilterApiEntity.getFilterFormDataParamList(), requestListFormFilterApiEntity.getWorkflowid(), "and", user);
            } else if (requestListFormFilterApiEntity.getFromid() > 0) {
                formFilterSql = RequestListDataUtil.getFormFilterSqlByFormId(requestListFormFilterApiEntity.getFilterFormDataParamList(), requestListFormFilterApiEntity.getFromid(), "and", user);
            }
        }
        // Whichever builder ran, its result is returned as it is, or "" when no builder ran.
        return formFilterSql;
    }

}
