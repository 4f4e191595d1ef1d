/*
 * Defines the result codes returned by the workflow Open API and turns an operation result into
 * one of them. Each constant is a string of '&'-separated fields: a leading code, a message, and
 * on most constants a third numeric field. getReturnCode returns the success code for a successful
 * result. For a failed result it builds a code from the exception type on the result's exception
 * log. When no log or no type is available, it falls back to the system-busy code.
 */
package com.zalmevel.workflow.core.util.openApi;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;

/**
 * Leading codes are not unique: 100001 starts five constants, and 1200020, 1200023 and 1200309
 * each start two, so a caller cannot recover the message from the code alone.
 * api_flow_userIds_error and api_flow_userIds_invalid hold the identical string.
 */
public class RequestOpenApiReturnCode {

    /** 执行成功 */
    public static final String api_excute_success = "0&success";
    /** 系统繁忙 */
    public static final String api_systemBusing = "-1&系统繁忙&180751";
    /** 接口调用超过上限 */
    public static final String api_outHz = "-2&接口调用超过上限&180752";
    /** 租户信息无效 */
    public static final String api_tenantKey_invalid = "-3&app_key 或者 app_secret 无效&181739";
    /** 企业信息无效 */
    public static final String api_corpId_invalid = "-4&corpId 无效&181740";
    /** corpId 不能为空 */
    public static final String api_corpId_null = "-5&corpId 为空&181741";

    /** 参数错误 */
    public static final String api_code_invild_params = "100001&参数错误";

    /** 用户 ID 无效 */
    public static final String api_flow_userId_error = "1200001&用户 ID 无效&180987";
    /** categoryId 无效 */
    public static final String api_flow_category_error = "1200002&categoryId 无效&181742";
    /** flowId 无效 */
    public static final String api_flow_flowId_error = "1200003&flowId 无效&181743";
    /** formId 无效 */
    public static final String api_flow_formId_error = "1200004&formId 无效&181744";

    /** 不存在固定审批 */
    public static final String api_flow_sequenceEmpty_error = "1200005&固定审批不存在&181745";
    /** 上级关系形成圆环,请修改后重新尝试 */
    public static final String api_flow_superCircular_error = "1200006&上级关系形成圆环,请修改后重新尝试&181746";
    /** 审批人员中包含自由选择,请修改后重新尝试 */
    public static final String api_flow_operatorFree_error = "1200007&审批人员中包含自由选择,请修改后重新尝试&181747";
    /** 没有删除权限 */
    public static final String api_flow_destroyPermissions_error = "1200008&没有删除权限&181748";
    /** 没有查看权限 */
    public static final String api_flow_readPermissions_error = "1200009&没有查看权限&181749";
    /** 规则执行失败 */
    public static final String api_flow_ruleTrigger_error = "1200010&规则执行失败&181772";
    /** 没有同意权限 */
    public static final String api_flow_approvePermissions_error = "1200011&没有同意权限&181750";
    /** 审批已完结 */
    public static final String api_flow_requestOver_error = "1200012&审批已完结&181751";
    /** 没有提交权限 */
    public static final String api_flow_applyPermissions_error = "1200013&没有提交权限&181752";
    /** 超过审批分页数据最大限制 */
    public static final String api_flow_limitPageNo_error = "1200014&超过审批分页数据最大限制&181753";
    /** 没有退回权限 */
    public static final String api_flow_freeReiectPermissions_error = "1200015&没有退回权限&181754";
    /** 退回的节点不在可退回范围内 */
    public static final String api_flow_freeReiectScopePermissions_error = "1200016&退回的节点不在可退回范围内&181755";
    /** JSON 条件参数格式错误，不能正常转换 */
    public static final String api_flow_statParamJson_error = "1200017&JSON 条件参数格式错误，不能正常转换&181756";
    /** JSON 参数为空 */
    public static final String api_flow_statParamJsonEmpty_error = "1200018&JSON 参数为空&181757";
    /** formId 列表存在无效数据  */
    public static final String api_flow_formIds_error = "1200019&formId 列表存在无效数据&181758";
    /** flowId 列表存在无效数据  */
    public static final String api_flow_flowIds_error = "1200020&flowId 列表存在无效数据&181759";
    /** flowId 列表存在无权限数据  */
    public static final String api_flow_flowIds_not_authority = "1200020&flowId 列表存在无权限数据&181760";
    /** formId 列表存在重复数据  */
    public static final String api_flow_formIds_repeat_error = "1200021&formId 列表存在重复数据&181761";
    /** flowId 列表存在重复数据  */
    public static final String api_flow_flowIds_repeat_error = "1200022&flowId 列表存在重复数据&181762";
    /** userId 列表存在无效数据  */
    public static final String api_flow_userIds_error = "1200023&userId 列表存在无效数据&181763";
    /** userId 列表存在重复数据  */
    public static final String api_flow_userIds_repeat_error = "1200024&userId 列表存在重复数据&181764";
    /** 未查询到下一节点操作者信息  */
    public static final String api_flow_next_operator_error = "1200025&未查询到下一节点操作者信息&181765";
    /** JSON 参数 flowStatus 错误 */
    public static final String api_flow_statParamChcekFlowStatus_error = "1200100&JSON 参数 flowStatus 错误&181766";
    /** JSON 参数 FlowName 必须为字符串 */
    public static final String api_flow_statParamChcekFlowName_error = "1200101&JSON 参数 FlowName 必须为字符串&181767";
    /** JSON 参数 flowFinishTime 的日期格式错误 */
    public static final String api_flow_statParamChcekFlowFinishTime_error = "1200102&JSON 参数 flowFinishTime 的日期格式错误&181768";
    /** JSON 参数 flowSubmitTime 的日期格式错误 */
    public static final String api_flow_statParamChcekFlowSubmitTime_error = "1200103&JSON 参数 flowSubmitTime 的日期格式错误&181769";
    /** JSON 参数 flowCreator 格式错误 */
    public static final String api_flow_statParamChcekFlowCreator_error = "1200104&JSON 参数 flowCreator 格式错误&181770";
    /** JSON 参数 flowCreatorDepartment 格式错误 */
    public static final String api_flow_statParamChcekFlowCreatorDepartment_error = "1200105&JSON 参数 flowCreatorDepartment 格式错误&181771";

    /** userId 未传入或者传入值为空  */
    public static final String api_flow_userId_null = "12000017&参数错误，userId为空";
    /** categoryId 未传入或者传入值为空  */
    public static final String api_flow_category_null = "12000018&参数错误，categoryId为空";
    /** flowId 未传入或者传入值为空  */
    public static final String api_flow_flowId_null = "12000019&参数错误，flowId为空";
    /** formId 未传入或者传入值为空  */
    public static final String api_flow_formId_null = "12000020&参数错误，formId为空";

    /** 缺少参数,请修改后重新尝试  */
    public static final String api_flow_data_null = "12000101&缺少参数,请修改后重新尝试&181786";
    /** 日期格式错误,请修改后重新尝试  */
    public static final String api_flow_time_null = "12000102&日期格式错误,请修改后重新尝试&181787";
    /** 查询类型错误,请修改后重新尝试  */
    public static final String api_flow_type_null = "12000103&查询类型错误,请修改后重新尝试&181788";
    /** 超过查询列表最大长度,请修改后重新尝试  */
    public static final String api_flow_query_length_overflow = "12000104&超过查询列表最大长度,请修改后重新尝试&181789";
    /** 查询列表为空,请修改后重新尝试  */
    public static final String api_flow_query_length_null = "12000105&查询列表为空,请修改后重新尝试&181790";
    /** 系统正在紧张处理中,请稍后 */
    public static final String api_flow_query_frequency_high = "12000106&系统正在紧张处理中, 请稍后&181791";

    /** userId 列表存在无效数据  */
    public static final String api_flow_userIds_invalid = "1200023&userId 列表存在无效数据&181763";

    /** 参数错误，userid为空 */
    public static final String api_param_userid_empty = "100001&参数错误，userid为空";
    /** 参数错误，userIds为空 */
    public static final String api_flow_userIds_empty = "100001&参数错误，userIds为空";
    /** 参数错误，formIds为空 */
    public static final String api_flow_formIds_empty = "100001&参数错误，formIds为空";

    /**
     * Missing-type parameter error. It reuses code 100001 and, like the other parameter-empty
     * constants, has only two fields.
     */
    public static final String api_param_type_empty = "100001&参数错误，type为空";

    /** 用户信息异常 */
    public static final String open_api_param_userId_invalid = "1200301&用户信息异常&181792";
    /** requestId 数据错误 */
    public static final String open_api_param_requestId_invalid = "1200302&requestId 数据错误&181793";
    /** 无权限 */
    public static final String open_api_param_no_permission = "1200303&无权限&103415";
    /** 无操作权限 */
    public static final String open_api_param_no_operate_right = "1200304&无操作权限&181794";
    /** 没有创建权限 */
    public static final String open_api_param_no_create_right = "1200305&没有创建权限&181795";
    /** 必填字段没有填写 */
    public static final String open_api_param_form_required = "1200306&必填字段没有填写&58964";
    /** 获取退回设置为空，且参数中没有传递退回方式 */
    public static final String open_api_param_reject_info = "1200307&获取退回设置为空，且参数中没有传递退回方式&181796";
    /** 退回节点不在可选范围内 */
    public static final String open_api_param_reject_info2 = "1200308&退回节点不在可选范围内&181797";
    /** 您没有审批干预权限 */
    public static final String open_api_param_do_intervenor = "1200309&无审批干预权限&181798";
    /** 您没有强制收回权限 */
    public static final String open_api_param_force_draw_back = "1200309&没有强制收回权限&181799";
    /** 不在可选节点范围内 */
    public static final String open_api_param_intervenor = "1200310&干预节点不在可选节点范围内&181800";
    /** 流程已被删除 */
    public static final String open_api_request_delete = "1200311&流程已被删除&226285";
    /** tenantKey 不匹配 */
    public static final String api_flow_tenant_key = "1200430&tenantKey 不匹配&181801";
    /**
     * Holds only a code with no '&' separator, so splitting it on '&' yields a single field and no
     * message.
     */
    public static final String open_api_param_exce_err = "12003";


    /**
     * 获取返回的状态码字符串
     * @param operationResult 操作结果实体
     * @return java.lang.String
     */
    public static String getReturnCode(RequestOperationResultEntity operationResult) {
        // Success short-circuits, so an exception log left on a successful result is ignored.
        if (operationResult.isStatus()) {
            return api_excute_success;
        }
        // 获取异常日志
        RequestFlowLogEntity exceptionFlowLog = operationResult.getExceptionFlowLog();
        // A failed result with no exception log falls through to the system-busy code.
        if (exceptionFlowLog != null) {
            RequestFlowExceptionTypeEnum flowExceptionType = exceptionFlowLog.getFlowExceptionType();
            // A log that exists but carries no exception type is also reported as system busy.
            if (flowExceptionType == null) {
                return api_systemBusing;
            } else {
                // The built string has two fields and no third numeric one. For example, errorCode
                // 500 with desc "x" yields "500&x".
                return flowExceptionType.getErrorCode() + "&" + flowExceptionType.getDesc();
            }
        }
        // Reached only when status is false and the exception log is null.
        return api_systemBusing;
    }

}
