/*
 * Return codes for the open workflow API, each a string joining a numeric code and a Chinese
 * message with '&'. Generic failures use negative codes and success is 0, while flow errors use
 * the 1200xxx and 12000xxx ranges; getCode picks the permission code for an operation that was
 * refused.
 */
package com.zalmevel.workflow.common.constant;

public class FlowOpenReturnCode {
	
	/******************************************** 通用错误 *************************************************************************/
	public final static String api_excute_success="0&success";//调用接口返回成功提示

    /**
     * The -1 to -5 codes cover platform-level failures: system busy, call limit exceeded, bad app
     * key or secret, and a bad or missing corpId.
     */
    public final static String api_systemBusing ="-1&系统繁忙"; //系统繁忙，返回-1&系统繁忙

    public final static String api_outHz ="-2&接口调用超过上限"; //接口调用次数超过上限时，返回-2&接口调用超过上限

    public final static String api_tenantKey_invalid ="-3&app_key或者app_secret无效"; //对应租户app_key或者app_secret是未知的，返回-3&app_key或者app_secret无效

    public final static String api_corpId_invalid ="-4&corpId无效"; //传入corpid是未知的，返回-4&corpid无效

    public final static String api_corpId_null ="-5&corpId为空"; //未传参数corpId，返回-5&corpId为空
    
	 /******************************************** 流程相关信息   ****************************************************************************/
	public final static String api_flow_userId_error ="1200001&userId无效"; //userId无效，返回1200001&userId无效
	
	public final static String api_flow_category_error ="1200002&categoryId无效"; //categoryId无效，返回1200002&categoryId无效
	
	public final static String api_flow_flowId_error ="1200003&flowId无效"; //flowId无效，返回1200003&flowId无效
	
	public final static String api_flow_formId_error ="1200004&formId无效"; //formId无效，返回1200004&formId无效
	
	public final static String api_flow_sequenceEmpty_error ="1200005&固定审批不存在"; //固定审批节点不存在，返回1200005&固定审批不存在

	public final static String api_flow_superCircular_error ="1200006&上级关系形成圆环,请修改后重新尝试"; //上级关系形成圆环，返回1200006&上级关系形成圆环,请修改后重新尝试

	public final static String api_flow_operatorFree_error ="1200007&审批人员中包含自由选择,请修改后重新尝试"; //审批人员中包含自由选择，返回1200007&审批人员中包含自由选择,请修改后重新尝试
	
	public final static String api_flow_destroyPermissions_error ="1200008&没有删除权限"; //没有删除流程的权限，返回1200008&没有删除权限
	
	public final static String api_flow_readPermissions_error ="1200009&没有查看权限"; //没有流程的查看权限，返回1200009&没有查看权限
	
	public final static String api_flow_ruleTrigger_error ="1200010&规则执行失败"; //相关规则执行失败，返回1200010&规则执行失败
	
	public final static String api_flow_approvePermissions_error ="1200011&没有同意权限"; //没有流程的同意权限，返回1200011&没有同意权限
	
	public final static String api_flow_requestOver_error ="1200012&审批已完结"; //流程已经审批完结，返回1200012&审批已完结
	
	public final static String api_flow_applyPermissions_error ="1200013&没有提交权限"; //没有新的流程提交权限，返回1200013&没有提交权限
	
	public final static String api_flow_limitPageNo_error ="1200014&超过审批分页数据最大限制"; //超出审批分页数据的最大限制，返回1200014&超过审批分页数据最大限制
	
	public final static String api_flow_freeReiectPermissions_error ="1200015&没有退回权限"; //对应流程没有退回的权限，返回1200015&没有退回权限

	public final static String api_flow_freeReiectScopePermissions_error ="1200016&退回的节点不在可退回范围内"; //退回的节点不在可退回范围内，返回1200016&退回的节点不在可退回范围内
	
	//获取审批流程统计信息
	public final static String api_flow_statParamJson_error ="1200017&JSON条件参数格式错误，不能正常转换"; //json参数不能正常转换，返回1200017&JSON条件参数格式错误
	
	/**
	 * Paired with 1200017: that code is for condition JSON that fails to convert, this one for a
	 * condition parameter that is missing entirely.
	 */
	public final static String api_flow_statParamJsonEmpty_error ="1200018&JSON参数为空"; //未查询到json条件参数，返回1200018&JSON参数为空
	
	public final static String api_flow_formIds_error ="1200019&formId列表存在无效数据"; //formid列表存在无效数据，返回1200019&formId列表存在无效数据
	
	public final static String api_flow_flowIds_error ="1200020&flowId列表存在无效数据"; //flowid列表存在无效数据，返回1200020&flowId列表存在无效数据
	
	/**
	 * Shares the numeric part 1200020 with api_flow_flowIds_error, so only the message after '&'
	 * tells an invalid flowId list from one holding flows without permission.
	 */
	public final static String api_flow_flowIds_not_authority ="1200020&flowId列表存在无权限数据"; 
	
	/**
	 * The list checks come in pairs, invalid entry then duplicate entry, for formId
	 * (1200019/1200021), flowId (1200020/1200022) and userId (1200023/1200024).
	 */
	public final static String api_flow_formIds_repeat_error ="1200021&formId列表存在重复数据"; //formid列表存在重复数据，返回1200021&formId列表存在重复数据
	
	public final static String api_flow_flowIds_repeat_error ="1200022&flowId列表存在重复数据"; //flowid列表存在重复数据，返回1200022&flowId列表存在重复数据
	
	public final static String api_flow_userIds_error ="1200023&userId列表存在无效数据"; //userid列表存在无效数据，返回1200023&userId列表存在无效数据
	
	public final static String api_flow_userIds_repeat_error ="1200024&userId列表存在重复数据"; //userId列表存在重复数据，返回1200024&userId列表存在重复数据

	//获取审批流程参数-JSON字段
	//过滤条件参数-审批状态flowStatus
	public final static String api_flow_statParamChcekFlowStatus_error="1200100&JSON参数flowStatus错误"; //查询flowStatus状态参数错误，返回1200100&JSON参数flowStatus错误

	/**
	 * The 12001xx codes name the single JSON filter field that failed, starting with 1200100 for
	 * flowStatus; the date fields flowFinishTime and flowSubmitTime fail on their format.
	 */
	public final static String api_flow_statParamChcekFlowName_error="1200101&JSON参数FlowName必须为字符串"; //查询flowname输入的不为字符串，返回1200101&JSON参数FlowName必须为字符串
	
	public final static String api_flow_statParamChcekFlowFinishTime_error="1200102&JSON参数flowFinishTime的日期格式错误"; //查询flowfinishtime格式错误，返回1200102&JSON参数flowFinishTime的日期格式错误
	
	public final static String api_flow_statParamChcekFlowSubmitTime_error="1200103&JSON参数flowSubmitTime的日期格式错误"; //查询flowsubmittime格式错误，返回1200103&JSON参数flowSubmitTime的日期格式错误
	
	public final static String api_flow_statParamChcekFlowCreator_error="1200104&JSON参数flowCreator格式错误"; //查询creator格式错误，返回1200104&JSON参数flowCreator格式错误
	
	public final static String api_flow_statParamChcekFlowCreatorDepartment_error="1200105&JSON参数flowCreatorDepartment格式错误"; //查询创建人部门格式错误，返回1200105&JSON参数flowCreatorDepartment格式错误
	
	/**
	 * Missing-parameter codes use eight digits, so 12000017 here is a different value from the
	 * seven-digit 1200017 used for bad statistics JSON.
	 */
	public final static String api_flow_userId_null ="12000017&参数错误，userId为空"; //userId为空，返回12000017&参数错误，userId为空
	
	public final static String api_flow_category_null ="12000018&参数错误，categoryId为空"; //未传参数categoryId，返回12000018&参数错误，categoryId为空
	
	public final static String api_flow_flowId_null ="12000019&参数错误，flowId为空"; //未传参数flowId，返回12000019&参数错误，flowId为空
	
	public final static String api_flow_formId_null ="12000020&参数错误，formId为空"; //未传参数formId，返回12000020&参数错误，formId为空

	/**
	 * Codes 12000101 to 12000106 carry no trailing note; their messages ask the caller to correct
	 * the request and retry, or for 12000106 to wait.
	 */
	public final static String api_flow_data_null ="12000101&缺少参数,请修改后重新尝试"; 
	
	public final static String api_flow_time_null ="12000102&日期格式错误,请修改后重新尝试"; 
	
	public final static String api_flow_type_null ="12000103&查询类型错误,请修改后重新尝试"; 

	/**
	 * 12000104 and 12000105 bound a query list from both sides: too long and empty.
	 */
	public final static String api_flow_query_length_overflow ="12000104&超过查询列表最大长度,请修改后重新尝试";
	
	public final static String api_flow_query_length_null ="12000105&查询列表为空,请修改后重新尝试";
	
	public final static String api_flow_query_frequency_high ="12000106&系统正在紧张处理中, 请稍后";
	
	/**
	 * Maps a refused operation to its return code; only freeReject has its own code, the
	 * permission error 1200015, and a null type throws NullPointerException at the switch.
	 */
	public static String getCode(FlowOperate type){
		String code="";
		switch (type) {
			case freeReject:
				code=api_flow_freeReiectPermissions_error;
				break;
			// Every other operation, including reject, which shares freeReject's label, falls back
			// to the -1 system-busy code.
			default:
				code=api_systemBusing;
				break;
		}
		return code;
	}
	
}
