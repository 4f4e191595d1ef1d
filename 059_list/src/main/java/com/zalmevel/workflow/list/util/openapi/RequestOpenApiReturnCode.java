/*
 * Holds the open API's return codes as "code&message" strings, where the part before '&' is the
 * numeric code and the rest is the message text, grouped into general, parameter and flow-related
 * (1200xxx) errors. Callers pick a constant directly, or call getReturnCode to turn a
 * RequestOperationResultEntity into one. getReturnCode reads the result's status first and then
 * the flow exception type on its exception log. Any case it does not map, including a missing log
 * or type, falls back to the system-busy code.
 */
package com.zalmevel.workflow.list.util.openapi;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;

/**
 * Only static constants and one static mapping method, so it is used without creating an instance.
 */
public class RequestOpenApiReturnCode {

    /**
     * 一般错误
     */
    public static final String api_excute_success = "0&success";
    /**
     * Generic failure code, and also the fallback that getReturnCode returns for every failure it
     * cannot classify more precisely.
     */
    public static final String api_systemBusing   = "-1&系统繁忙";
    public static final String api_outHz          = "-2&接口调用超过上限";
    /**
     * Reported when the app_key/app_secret pair fails validation; -4 and -5 cover an invalid and
     * an empty corpId respectively.
     */
    public static final String api_tenantKey_invalid = "-3&app_key或者app_secret无效";
    public static final String api_corpId_invalid = "-4&corpId无效";
    public static final String api_corpId_null = "-5&corpId为空";

    /**
     * code错误
     */
    public static final String api_code_invild_params = "100001&参数错误";


    /******************************************************
     *                  流程错误码1200*                   *
     * ********************************************************/

    /**
     * 分类错误码 以及 其他查询过程中参数非法错误码
     */
    public static final String api_flow_userId_error      = "1200001&用户id无效";
    /**
     * Codes 1200001–1200004 are for identifiers that are present but do not resolve to a valid
     * category, flow or form.
     */
    public static final String api_flow_category_error    = "1200002&categoryId无效";
    public static final String api_flow_flowId_error      = "1200003&flowId无效";
    public static final String api_flow_formId_error      = "1200004&formId无效";


    /**
     * 在流程创建中会出现的错误
     */
    public static final String api_flow_sequenceEmpty_error       = "1200005&固定审批不存在";
    /**
     * Raised while building a flow when superior relationships loop back on themselves, so the
     * approver chain cannot be resolved.
     */
    public static final String api_flow_superCircular_error       = "1200006&上级关系形成圆环,请修改后重新尝试";
    public static final String api_flow_operatorFree_error        = "1200007&审批人员中包含自由选择,请修改后重新尝试";

    /**
     * 删除权限错误
     */
    public static final String api_flow_destroyPermissions_error = "1200008&没有删除权限";
    /**
     * 读取权限错误
     */
    public static final String api_flow_readPermissions_error = "1200009&没有查看权限";
    /**
     * 规则触发错误
     */
    public static final String api_flow_ruleTrigger_error = "1200010&规则执行失败";
    /**
     * 办理流程的时候错误异常
     */
    public static final String api_flow_approvePermissions_error = "1200011&没有同意权限";
    /**
     * Returned when an operation targets a request whose approval has already finished.
     */
    public static final String api_flow_requestOver_error        = "1200012&审批已完结";
    /**
     * 创建流程的时候错误异常
     */
    public static final String api_flow_applyPermissions_error = "1200013&没有提交权限";
    /**
     * Returned when the requested page number exceeds the allowed maximum for approval data
     * paging.
     */
    public static final String api_flow_limitPageNo_error      = "1200014&超过审批分页数据最大限制";
    public static final String api_flow_freeReiectPermissions_error      = "1200015&没有退回权限";
    public static final String api_flow_freeReiectScopePermissions_error      = "1200016&退回的节点不在可退回范围内";
    /**
     * 一般派生条件参数错误
     */
    public static final String api_flow_statParamJson_error      = "1200017&JSON条件参数格式错误，不能正常转换";
    /**
     * 1200017 covers JSON that cannot be converted; 1200018 covers JSON that is absent or empty.
     */
    public static final String api_flow_statParamJsonEmpty_error      = "1200018&JSON参数为空";
    /**
     * 数据校验没有通过错误
     */
    public static final String api_flow_formIds_error     = "1200019&formId列表存在无效数据";
    public static final String api_flow_flowIds_error     = "1200020&flowId列表存在无效数据";
    public static final String api_flow_flowIds_not_authority     = "1200020&flowId列表存在无权限数据";
    public static final String api_flow_formIds_repeat_error  = "1200021&formId列表存在重复数据";
    public static final String api_flow_flowIds_repeat_error  = "1200022&flowId列表存在重复数据";
    public static final String api_flow_userIds_error  = "1200023&userId列表存在无效数据";
    public static final String api_flow_userIds_repeat_error  = "1200024&userId列表存在重复数据";
    /**
     * Codes from 1200100 upward report a specific bad field inside the JSON condition parameter,
     * such as flowStatus or the date format of flowSubmitTime.
     */
    public static final String api_flow_statParamChcekFlowStatus_error  = "1200100&JSON参数flowStatus错误";
    public static final String api_flow_statParamChcekFlowName_error  = "1200101&JSON参数FlowName必须为字符串";
    public static final String api_flow_statParamChcekFlowFinishTime_error  = "1200102&JSON参数flowFinishTime的日期格式错误";
    public static final String api_flow_statParamChcekFlowSubmitTime_error  = "1200103&JSON参数flowSubmitTime的日期格式错误";
    public static final String api_flow_statParamChcekFlowCreator_error  = "1200104&JSON参数flowCreator格式错误";
    public static final String api_flow_statParamChcekFlowCreatorDepartment_error  = "1200105&JSON参数flowCreatorDepartment格式错误";
    /**
     * 必填参数校验错误
     */
    public static final String api_flow_userId_null       = "12000017&参数错误，userId为空";
    /**
     * The eight-digit 1200001x codes report required parameters that were not supplied at all,
     * unlike the seven-digit codes above, which report invalid values.
     */
    public static final String api_flow_category_null       = "12000018&参数错误，categoryId为空";
    public static final String api_flow_flowId_null       = "12000019&参数错误，flowId为空";
    public static final String api_flow_formId_null       = "12000020&参数错误，formId为空";

    /**
     * Codes 12000101–12000106 cover missing data, bad date format, bad query type, query lists
     * that are too long or empty, and throttled request frequency.
     */
    public static final String api_flow_data_null         = "12000101&缺少参数,请修改后重新尝试";
    public static final String api_flow_time_null         = "12000102&日期格式错误,请修改后重新尝试";
    public static final String api_flow_type_null         = "12000103&查询类型错误,请修改后重新尝试";
    public static final String api_flow_query_length_overflow         = "12000104&超过查询列表最大长度,请修改后重新尝试";
    public static final String api_flow_query_length_null         = "12000105&查询列表为空,请修改后重新尝试";
    public static final String api_flow_query_frequency_high         = "12000106&系统正在紧张处理中, 请稍后";

    public static final String api_flow_userIds_invalid   = "1200023&userId列表存在无效数据";

    /**
     * 通用请求参数错误
     */
    public static final String api_param_userid_empty   = "100001&参数错误，userid为空";
    /**
     * These parameter-empty constants all carry code 100001 and differ only in the message naming
     * the empty parameter.
     */
    public static final String api_flow_userIds_empty   = "100001&参数错误，userIds为空";
    public static final String api_flow_formIds_empty   = "100001&参数错误，formIds为空";
    public static final String api_param_type_empty   = "100001&参数错误，type为空";


    /**
     * 根据返回的操作结果返回错误码
     * @param operationResult
     * @return
     */
    public static String getReturnCode(RequestOperationResultEntity operationResult){
        // A successful status short-circuits everything else and yields "0&success", regardless of
        // any exception log.
        if(operationResult.isStatus()){
            return api_excute_success;
        }
        // The exception log carries the reason for a failed operation; without it there is nothing
        // to classify.
        RequestFlowLogEntity exceptionFlowLog = operationResult.getExceptionFlowLog();
        if(exceptionFlowLog != null){
            RequestFlowExceptionTypeEnum flowExceptionType = exceptionFlowLog.getFlowExceptionType();
            // A log without an exception type is treated as a generic failure rather than guessed
            // at.
            if(flowExceptionType == null){
                return api_systemBusing;
            }else {
                switch (flowExceptionType){
                    // A missing view right maps to the read-permission code 1200009.
                    case NO_RIGHT_EXCEPTION: return api_flow_readPermissions_error;
                    // All three base-data loading failures (node, link, workflow definition) map
                    // to 1200005, the fixed-approval-missing code.
                    case LOAD_BASE_DATA_NODE_EXCEPTION:
                    case LOAD_BASE_DATA_LINK_EXCEPTION:
                    case LOAD_BASE_DATA_WF_EXCEPTION:
                        return api_flow_sequenceEmpty_error;
                    // Both operate and create permission failures map to the submit-permission
                    // code 1200013.
                    case NO_REQUEST_OPERATE_PERMISSION:
                    case NO_REQUEST_CREATE_PERMISSION:
                        return api_flow_applyPermissions_error;
                    // Every other exception type is reported as system busy.
                    default: return api_systemBusing;
                }
            }
        }else {
            // A failed result with no exception log is reported as system busy.
            return api_systemBusing;
        }
    }
}
