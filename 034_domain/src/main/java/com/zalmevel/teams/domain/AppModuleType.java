/*
 * Enumerates application modules, each with a Chinese display label and an IM stype id that is 0
 * when the constructor gets only a label. Two static helpers work over the constants: one builds a
 * fixed CRM subset list, and the other checks a string against the constant names.
 */
package com.zalmevel.teams.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用模块类型
 */
public enum AppModuleType{
	placard("通知公告",124),
	tag("标签"),
	hr("人事",127),
	kpi("绩效考核",132),
	teamSharing("团队分享",118),
	workTrends("工作动态"),
	blog("工作日报",126),
	workreport("计划报告",117),
	clue("线索",123),
	customer("客户",115),
	contact("联系人",131),
	crmcontact("联系人-用于全局搜索"),
	saleChance("商机",119),
	contract("合同",125),
	production("产品",120),
	competitor("竞争对手",122),
	marketactivity("市场活动",130),
	crmSummary("报表"),
	saleTarget("目标管理"),
	orderform("订单",140),
	price("价格",141),
	capital("资金",145),
	signcontract("电子签",146),
	quote("报价",151),
	mainline("项目管理",112),
	task("任务协作",111),
	calendar("日程安排",116),
	document("知识文档",113),
	workflow("审批流程",114),
	statisticalReport("统计报表"),
	form("业务表单",121),
	attend("出勤"),
	singalForm("表单应用"),
	sms("短信"),
	email("邮件"),
	staffPosition("员工位置"),
	voiceOffice("语音办公"),
	room("会议室管理"),
	crmReport("CRM统计报表"),
	invoice("发票助手"),
	wechatEnterprise("企业微信"),
	wechatService("微信服务号"),
	salarybill("工资单"),
	freeForm("自定义表单应用"),
	freeUrl("自定义url应用"),
	freeFolder("自定义文件夹应用"),
	freeMainline("自定义项目应用"),
	eBuilder("ebuilder"),
	department("部门"),
	user("人员"),
	portals("门户"),
	app("应用"),
	crm("CRM"),
	watched("关注的事项"),
	cloudoffice("泛微云办公"),
	applycustom("泛微应用定制"),
	signorder("电子订单应用"),
	costsubmit("费控报销"),
	crmHome("首页"),
	scrm("SCRM"),
	fna("云报销"),
	odoc("公文管理"),
	cowork("协作区"),
			/**
			 * The semicolon on its own line ends the constant list; the trailing comma after
			 * cowork before it is legal Java.
			 */
			;
	
	private String desciption;
	private Integer imStypeId;		// IM-stype表的id
	
	/**
	 * Modules declared with only a label get imStypeId 0, not null, so for example
	 * tag.getImStypeId() returns 0 and unboxing it is safe.
	 */
	AppModuleType(String desciption){
		this.desciption = desciption;
		this.imStypeId = 0;
	}
	
	/**
	 * Used by constants with a second argument, such as placard, whose getImStypeId() returns 124.
	 */
	AppModuleType(String desciption, Integer imStypeId){
		this.desciption = desciption;
		this.imStypeId = imStypeId;
	}
	public String getDesciption() {
		return desciption;
	}
	
	public Integer getImStypeId()
	{
		return imStypeId;
	}

	/**
	 * 获取CRM相关模块列表
	 */
	public static List<AppModuleType> getCrmAppModuleTypes(){
		List<AppModuleType> crmAppModuleTypes = new ArrayList<AppModuleType>();
		crmAppModuleTypes.add(customer);
		crmAppModuleTypes.add(contract);
		crmAppModuleTypes.add(saleChance);
		crmAppModuleTypes.add(clue);
		crmAppModuleTypes.add(competitor);
		crmAppModuleTypes.add(production);
		crmAppModuleTypes.add(marketactivity);
		crmAppModuleTypes.add(contact);
		crmAppModuleTypes.add(orderform);
		crmAppModuleTypes.add(price);
		crmAppModuleTypes.add(capital);
		crmAppModuleTypes.add(quote);
		crmAppModuleTypes.add(crmReport);
		crmAppModuleTypes.add(signcontract);
		crmAppModuleTypes.add(sms);
		
		return crmAppModuleTypes;
	}

	/***
	 * 通过模块名称判断模块是否存在
	 */
	public static boolean contains(String name){
		for(AppModuleType m : AppModuleType.values()){
			if((m.name()==null?name == null:m.name().equals(name))){
				return true;
			}
		}
		return false;
	}
	
}
