/*
 * Mirrors a row of the personal settings table for change logging. The ElogTransform annotations
 * give the class and each field a display name and label id, and the id field is flagged ignore.
 * Every setting is held as a String rather than a typed flag or number. An instance is filled
 * through the eleven-argument constructor, through setters, or both; the constructor covers only
 * the older settings, so later fields must be set separately.
 */
package com.zalmevel.workflow.common.constant.list.component;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

/**
 * 租户个人设置record 日志记录实体对象
 *			
 */
@ElogTransform(tablename = "wfc_usercustom_setting", name = "个人设置表", labelId = 93262)
public class PersonalSetLogEntity implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable as fields are added; changing it makes
	 * previously serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 6341519897736056568L;

	/**
	 * ID
	 */
	@ElogTransform(name = "主键", labelId = 92445, ignore = true)
	private long id;
	
	/**
	 * 提交申请界面显示常用流程
	 */
	@ElogTransform(name = "提交申请显示常用流程", labelId = 255504)
	private String showCommonTab;
	
	/**
	 * 默认显示节点未操作者
	 */
	@ElogTransform(name = "默认显示节点未操作者", labelId = 90578)
	private String showNodeUnoperater;
	
	/**
	 * 节点未操作者显示类型
	 */
	@ElogTransform(name = "节点未操作者显示类型", labelId = 90579)
	private String nodeunoperatertype;
	
	/**
	 * 批量提交加意见
	 */
	@ElogTransform(name = "批量提交可提交意见", labelId = 90582)
	private String multiSubmitAddsign;
	
	/**
	 * 常用审批单独页签显示
	 */
	@ElogTransform(name = "\"常用审批\"单独页签显示", labelId = 92319)
	private String commonworkflowtab;
	
	/**
	 * 流程页面打开方式
	 */
	@ElogTransform(name = "审批详情页面打开方式", labelId = 92340)
	private String flowPageOpenType;

	/**
	 * 可手动切换上一条下一条
	 */
	@ElogTransform(name = "可手动切换上一条、下一条", labelId = 114434)
	private String clLastAndNext;
	
	/**
	 * 启用连续处理
	 */
	@ElogTransform(name = "启用连续处理", labelId = 90583)
	private String continousHandle;
	
	/**
	 * 关联事项自动带入到意见框中显示
	 */
	@ElogTransform(name = "关联事项自动带入到意见框中显示", labelId = 121911)
	private String relatedItemAutorequestlog;
	
	/**
	 * PC端意见及评论加载方式
	 */
	@ElogTransform(name = "PC端意见及评论加载方式", labelId = 124129)
	private String requestLogType;
	
	/**
	 * 	指定流转默认视图
	 */
	@ElogTransform(name = "指定流转默认视图", labelId = 154976)
	private String preReqDefView;

	/**
	 * 流程图模式加签默认操作方式
	 */
	@ElogTransform(name = "流程图模式加签默认操作方式", labelId = 171554)
	private String flowchartDefAddType;

	/**
	 * 草稿流程是否显示在待办流程列表中
	 */
	@ElogTransform(name = "草稿流程显示在待办流程列表中", labelId = 229929)
	private String draftInTodo;
	
	/**
	 * 批量提交时取自定义的签字意见内容
	 */
	@ElogTransform(name = "批量提交时取自定义的签字意见内容", labelId = 230904)
	private String batchSubmitCanCustomOpinion;
	
	/**
	 * 内容设置
	 */
	@ElogTransform(name = "内容设置", labelId = 91359)
	private String batchSubmitCustomContent;
	
	/**
	 * 开启流程免打扰
	 */
	@ElogTransform(name = "开启流程免打扰", labelId = 230610)
	private String openFlowNoDisturb;
	
	/**
	 * 委托出去的流程显示在待办流程列表中
	 */
	@ElogTransform(name = "委托出去的流程显示在待办流程列表中", labelId = 291129)
	private String agentInTodo;
	
	/**
	 * Leaves every setting null and id at 0, so each value must be supplied through setters.
	 */
	public PersonalSetLogEntity() {
	}

	/**
	 * Assigns the first eleven settings in declaration order. flowchartDefAddType, draftInTodo,
	 * batchSubmitCanCustomOpinion, batchSubmitCustomContent, openFlowNoDisturb and agentInTodo
	 * stay null, and id stays 0, until their setters run. Every parameter is a String, so swapping
	 * two arguments still compiles and silently records the wrong setting; keep the argument order
	 * exactly.
	 */
	public PersonalSetLogEntity(String showCommonTab, String showNodeUnoperater,
			String nodeunoperatertype, String multiSubmitAddsign,
			String commonworkflowtab, String flowPageOpenType,
			String clLastAndNext, String continousHandle,
			String relatedItemAutorequestlog, String requestLogType,
			String preReqDefView) {
		super();
		this.showCommonTab = showCommonTab;
		this.showNodeUnoperater = showNodeUnoperater;
		this.nodeunoperatertype = nodeunoperatertype;
		this.multiSubmitAddsign = multiSubmitAddsign;
		this.commonworkflowtab = commonworkflowtab;
		this.flowPageOpenType = flowPageOpenType;
		this.clLastAndNext = clLastAndNext;
		this.continousHandle = continousHandle;
		this.relatedItemAutorequestlog = relatedItemAutorequestlog;
		this.requestLogType = requestLogType;
		this.preReqDefView = preReqDefView;
	}

	/**
	 * The id is a primitive long, so an entity whose id was never set reports 0, not null.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getShowCommonTab() {
		return showCommonTab;
	}

	public void setShowCommonTab(String showCommonTab) {
		this.showCommonTab = showCommonTab;
	}

	public String getShowNodeUnoperater() {
		return showNodeUnoperater;
	}

	public void setShowNodeUnoperater(String showNodeUnoperater) {
		this.showNodeUnoperater = showNodeUnoperater;
	}

	public String getNodeunoperatertype() {
		return nodeunoperatertype;
	}

	public void setNodeunoperatertype(String nodeunoperatertype) {
		this.nodeunoperatertype = nodeunoperatertype;
	}

	public String getMultiSubmitAddsign() {
		return multiSubmitAddsign;
	}

	public void setMultiSubmitAddsign(String multiSubmitAddsign) {
		this.multiSubmitAddsign = multiSubmitAddsign;
	}

	public String getCommonworkflowtab() {
		return commonworkflowtab;
	}

	public void setCommonworkflowtab(String commonworkflowtab) {
		this.commonworkflowtab = commonworkflowtab;
	}

	public String getFlowPageOpenType() {
		return flowPageOpenType;
	}

	public void setFlowPageOpenType(String flowPageOpenType) {
		this.flowPageOpenType = flowPageOpenType;
	}

	public String getClLastAndNext() {
		return clLastAndNext;
	}

	public void setClLastAndNext(String clLastAndNext) {
		this.clLastAndNext = clLastAndNext;
	}

	public String getContinousHandle() {
		return continousHandle;
	}

	public void setContinousHandle(String continousHandle) {
		this.continousHandle = continousHandle;
	}

	public String getRelatedItemAutorequestlog() {
		return relatedItemAutorequestlog;
	}

	public void setRelatedItemAutorequestlog(String relatedItemAutorequestlog) {
		this.relatedItemAutorequestlog = relatedItemAutorequestlog;
	}

	public String getRequestLogType() {
		return requestLogType;
	}

	public void setRequestLogType(String requestLogType) {
		this.requestLogType = requestLogType;
	}

	public String getPreReqDefView() {
		return preReqDefView;
	}

	public void setPreReqDefView(String preReqDefView) {
		this.preReqDefView = preReqDefView;
	}

	/**
	 * The constructor does not set this, so it returns null unless setFlowchartDefAddType was
	 * called.
	 */
	public String getFlowchartDefAddType() {
		return flowchartDefAddType;
	}

	public void setFlowchartDefAddType(String flowchartDefAddType) {
		this.flowchartDefAddType = flowchartDefAddType;
	}

	/**
	 * Set only through setDraftInTodo; null after either constructor.
	 */
	public String getDraftInTodo() {
		return draftInTodo;
	}

	public void setDraftInTodo(String draftInTodo) {
		this.draftInTodo = draftInTodo;
	}

	/**
	 * Set only through its setter; it stays null even when the eleven-argument constructor is
	 * used.
	 */
	public String getBatchSubmitCanCustomOpinion() {
		return batchSubmitCanCustomOpinion;
	}

	public void setBatchSubmitCanCustomOpinion(String batchSubmitCanCustomOpinion) {
		this.batchSubmitCanCustomOpinion = batchSubmitCanCustomOpinion;
	}

	/**
	 * Independent of batchSubmitCanCustomOpinion here; setting one does not set the other.
	 */
	public String getBatchSubmitCustomContent() {
		return batchSubmitCustomContent;
	}

	public void setBatchSubmitCustomContent(String batchSubmitCustomContent) {
		this.batchSubmitCustomContent = batchSubmitCustomContent;
	}

	/**
	 * Set only through setOpenFlowNoDisturb; null after either constructor.
	 */
	public String getOpenFlowNoDisturb() {
		return openFlowNoDisturb;
	}

	public void setOpenFlowNoDisturb(String openFlowNoDisturb) {
		this.openFlowNoDisturb = openFlowNoDisturb;
	}

	/**
	 * The last setting the constructor omits; it stays null until setAgentInTodo runs.
	 */
	public String getAgentInTodo() {
		return agentInTodo;
	}

	public void setAgentInTodo(String agentInTodo) {
		this.agentInTodo = agentInTodo;
	}
	
}
