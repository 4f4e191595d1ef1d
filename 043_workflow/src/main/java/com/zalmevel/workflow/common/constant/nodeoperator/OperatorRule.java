/*
 * Enumerates the rules for choosing a workflow node's operators, each constant carrying a Chinese
 * display description, and resolves a rule from its text key. getOperatorRule matches a string
 * against the exact constant names. Stored keys must therefore match the names here, and renaming
 * a constant stops saved keys from resolving.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum OperatorRule {
	//枚举列表
	user("人员"),
	superior("直接上级"),//被操作人部门的直接领导
	superior_2("二级上级"),
	superior_3("三级上级"),
	superior_4("四级上级"),
	superior_5("五级上级"),
	applicant("申请人"),
	createSuperiorAll("申请人的所有上级"),
	gradeComponent("职级"),
	positionComponent("岗位"),
	partTimePosition("兼职岗位"),
	groupComponent("群组"),
	departmentComponent("部门控件"),
	external("外部联系人"),
	superiorCircle("上级循环"),
	free("自由选择"),
	otherNodeOperator_appointNode("指定节点审批人员"),
	otherNodeOperator_appointNodeSuperior("指定节点审批人员的上级"),
	otherNodeOperator_appointNodeSuperiorAll("指定节点审批人员的所有上级"),
	otherNodeOperator_preNode("上一节点审批人员"),
	otherNodeOperator_preNodeSuperior("上一节点审批人员的上级"),
	otherNodeOperator_preNodeSuperiorAll("上一节点审批人员的所有上级"),
	userComponent("用户控件"),	//选人
	userComponent_superior("用户控件上级"),	//选人，上级
	userComponent_superiorAll("用户控件所有上级"),	//选人，所有上级
	userComponent_subordinate("用户控件直接下属"),	//选人，直接下属
	userComponent_department("用户控件部门人员"),	//选人，部门人员
	userComponent_departmentSuperior("用户控件上级部门人员"),	//选人，上级部门人员
	
	relatedMatters_departmentComponent("部门选择控件"),
	relatedMatters_customer_manager("关联客户的客户经理"),
	relatedMatters_customer_managerSuperior("关联客户的客户经理直接上级"),
	relatedMatters_customer_managerDepartment("关联客户的客户经理的所在部门"),
	relatedMatters_mainline_principal("关联项目的负责人"),
	relatedMatters_mainline_principalSuperior("关联项目的负责人的直接上级"),
	relatedMatters_mainline_principalDepartment("关联项目的负责人的所在部门"),
	relatedMatters_mainline_participate("关联项目的参与人"),
	relatedMatters_mainline_related("关联项目的所有相关人员"),
	relatedMatters_document_principal("关联文档的负责人"),
	relatedMatters_document_principalSuperior("关联文档的负责人的直接上级"),
	relatedMatters_document_principalDepartment("关联文档的负责人的所在部门"),
	createsuperior("提交人直接上级"),
	operatorsuperior("审批人直接上级"),
	createothersuperior("提交人其它上级"),
	operatorothersuperior("审批人其它上级"),
	userRule("人员规则"),
	defaultAdd("默认添加"),
	subprocess("子流程"),
	applicantAuto("审批人自动同意"),
	otherNodeOperator("其他节点审批人员"),
	userReportComponent("人员规则上报人员即指定人员"),
	userComponent_this("人员规则人力资源字段选人"),
	perNodeSuperior("人员规则上一节点审批人员"),
	approver("审批人员"),
	approverSuperior("审批人员直接上级")
	;


	/**
	 * 描述信息
	 */
	private String description;

	/**
	 * Only stores the description, and must not touch the static logger: the logger is assigned
	 * after every constant has been built, so it is still null here.
	 */
	OperatorRule(String description){
		this.description = description;
	}

	/**
	 * 获取描述信息
	 * @return 描述信息
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * logger
	 */
	private static Logger logger = LoggerFactory.getLogger(OperatorRule .class);


	/**
	 * 根据类型获取枚举
	 * @param type
	 * @return enum
	 */
	public static OperatorRule getOperatorRule(String type) {
		OperatorRule operatorRule = null;
		// A null or empty key falls back to the user rule, so blank input gives a rule rather than
		// null.
		if (type == null || "".equals(type))
			type = "user";
		try {
			// valueOf compares the constant name exactly, case included: "superior_2" resolves,
			// while "Superior_2" or "user " goes to the catch.
			operatorRule = valueOf(type);
		} catch (Exception e) {
			// An unknown key is only logged, not rethrown; the method then returns null, so
			// callers must check the result.
			logger.error("type not found " + type);
			logger.error(e.toString());
		}

		return operatorRule;
	}
}
