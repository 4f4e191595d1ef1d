/*
 * Holds the filter conditions for a request-list query as a mutable, serializable bean. It covers
 * title and urgency, creator and organisation ids, date fields with custom start and end bounds,
 * workflow ids and types to include or exclude, status and node filters, related-record id lists,
 * request ids to include or exclude, and raw SQL segment arrays. Callers fill it through a
 * constructor or the setters and read it back through the getters. No method checks, combines or
 * converts values, so every rule on formats or on which fields go together lives in the code that
 * reads it.
 */
package com.zalmevel.workflow.common.entity.list.api.publicapi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListResultDataDto;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorOpenApiParamDto;
import com.zalmevel.workflow.common.entity.list.api.RequestListFormFilterApiEntity;

import java.io.Serializable;
import java.util.List;

public class RequestListReceiveConditionEntity implements Serializable {

	/**
	 * Fixed stream version id: keep it when fields change, because altering it makes Java
	 * deserialization of instances written earlier fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4230583730061521301L;

	private String requestname; // 标题
	/**
	 * Primitive, so an unset value reads as 0 and cannot be told apart from an explicit 0;
	 * requestlevel2 below is an Integer and stays null when unset.
	 */
	private int requestlevel; // 紧急程度
	/**
	 * ToStringSerializer makes Jackson write the id as a JSON string, e.g. 9007199254740993
	 * becomes "9007199254740993", which a client parsing JSON numbers as doubles would otherwise
	 * round; like the other primitive longs it is 0 when never set.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long creater; // 创建人
	private String createrList; // 创建人集合
	/**
	 * Written to JSON as a string, as with creater.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long creatorDepartment;
	@JsonSerialize(using = ToStringSerializer.class)
	private long creatorSubCompany;
	private String createdate; // 创建日期
	/**
	 * Each custom start/end pair is held as plain strings with no format or ordering check here,
	 * so nothing stops an end earlier than its start.
	 */
	private String createdateCustomStart; // 创建日期自定义开始日期
	private String createdateCustomEnd; // 创建日期自定义结束日期
	private String receivedate; // 接收日期
	private String receivedateCustomStart; // 接收日期自定义开始日期
	private String receivedateCustomEnd; // 接收日期自定义结束日期
	private String operatedate; // 处理日期
	private String operatedateCustomStart; // 处理日期自定义开始日期
	private String operatedateCustomEnd; // 处理日期自定义结束日期
	/**
	 * finishDate and finishdate are separate fields with their own accessors, so Jackson exposes
	 * them as two JSON properties, and setting one leaves the other unchanged.
	 */
	private String finishDate;
	private String finishdate; // 归档日期
	private String finishdateCustomStart; // 归档日期自定义开始日期
	private String finishdateCustomEnd; // 归档日期自定义结束日期
	private String creatorcode; // 人员编号
	private String requestmark; // 编号
	private String workflowid;
	private String workflowtype;
	/**
	 * Include and exclude filters sit side by side; this class does not check that an id appears
	 * in only one of them.
	 */
	private String excludeWorkflowids;
	private String excludeWorkflowtypes;
	private List<Integer> flowStatusList;
	private String currentNodeId;
	private RequestListResultDataDto resultDataParam;
	private UnOperatorOpenApiParamDto unOperatorParam;
	private List<String> extendsAttributes;
	private RequestListFormFilterApiEntity formFilterParam; // 表单查询参数
	private String excludeCreater; // 创建人排除集合
	/**
	 * The only field given a starting value: it stays true under both constructors until
	 * setNeedDisturb(false) is called, and JSON input that omits it leaves it true.
	 */
	private boolean needDisturb = true; // 默认为true
	// sql语句分段
	private String[] sqlSegments;
	// 分段组装sql语句
	private String[] ofsSqlSegments;

	// 查询相关文档
	private List<Long> relateDocs;
	// 查询相关人力资源
	private List<Long> relateHrms;
	// 查询相关客户
	private List<Long> relateCrms;
	// 查询相关项目
	private List<Long> relatePrjs;
	private List<Long> unoperators;
	private Integer currentNodeType;
	/**
	 * Boxed, unlike requestlevel, so null can mean "not given"; the two fields are independent and
	 * neither setter touches the other.
	 */
	private Integer requestlevel2;
	//排除的requestId
	private	List<Long> excludeRequestIdList;
	//特定requestId
	private List<Long> requestIds;
	private String isremarks;
	private String preisremarks;

	/**
	 * Declaring the field constructor removes Java's implicit no-arg one, so this one is needed
	 * for Jackson binding and plain construction; every field keeps its default and needDisturb
	 * stays true.
	 */
	public RequestListReceiveConditionEntity() {
		super();
	}

	/**
	 * Sets only the eleven listed fields; the rest keep null, 0 or true. Argument order matters:
	 * creater, creatorDepartment and creatorSubCompany are all long, and six String values follow,
	 * so swapping two of them compiles without error.
	 */
	public RequestListReceiveConditionEntity(String requestname,
			int requestlevel, long creater, long creatorDepartment,
			long creatorSubCompany, String createdate, String receivedate,
			String operatedate, String creatorcode, String requestmark,
			String workflowid) {
		super();
		this.requestname = requestname;
		this.requestlevel = requestlevel;
		this.creater = creater;
		this.creatorDepartment = creatorDepartment;
		this.creatorSubCompany = creatorSubCompany;
		this.createdate = createdate;
		this.receivedate = receivedate;
		this.operatedate = operatedate;
		this.creatorcode = creatorcode;
		this.requestmark = requestmark;
		this.workflowid = workflowid;


	}




	public String getIsremarks() {
		return isremarks;
	}

	public void setIsremarks(String isremarks) {
		this.isremarks = isremarks;
	}

	public String getPreisremarks() {
		return preisremarks;
	}

	public void setPreisremarks(String preisremarks) {
		this.preisremarks = preisremarks;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through the result show up in
	 * this entity; every list and array getter and setter here hands over references the same way.
	 */
	public List<Long> getExcludeRequestIdList() {
		return excludeRequestIdList;
	}

	public void setExcludeRequestIdList(List<Long> excludeRequestIdList) {
		this.excludeRequestIdList = excludeRequestIdList;
	}

	public List<Long> getRequestIds() {
		return requestIds;
	}

	public void setRequestIds(List<Long> requestIds) {
		this.requestIds = requestIds;
	}

	public String getExcludeWorkflowtypes() {
		return excludeWorkflowtypes;
	}

	public void setExcludeWorkflowtypes(String excludeWorkflowtypes) {
		this.excludeWorkflowtypes = excludeWorkflowtypes;
	}

	public String getExcludeWorkflowids() {
		return excludeWorkflowids;
	}

	public void setExcludeWorkflowids(String excludeWorkflowids) {
		this.excludeWorkflowids = excludeWorkflowids;
	}

	/**
	 * Jackson names this boolean property needDisturb from the is-prefixed getter.
	 */
	public boolean isNeedDisturb() {
		return needDisturb;
	}

	public void setNeedDisturb(boolean needDisturb) {
		this.needDisturb = needDisturb;
	}

	public String getCreaterList() {
		return createrList;
	}

	public void setCreaterList(String createrList) {
		this.createrList = createrList;
	}

	public String getExcludeCreater() {
		return excludeCreater;
	}

	public void setExcludeCreater(String excludeCreater) {
		this.excludeCreater = excludeCreater;
	}

	public String getRequestname() {
		return requestname;
	}

	public void setRequestname(String requestname) {
		this.requestname = requestname;
	}

	public int getRequestlevel() {
		return requestlevel;
	}

	public void setRequestlevel(int requestlevel) {
		this.requestlevel = requestlevel;
	}

	/**
	 * Returns 0 when no creator was set.
	 */
	public long getCreater() {
		return creater;
	}

	public void setCreater(long creater) {
		this.creater = creater;
	}

	public long getCreatorDepartment() {
		return creatorDepartment;
	}

	public void setCreatorDepartment(long creatorDepartment) {
		this.creatorDepartment = creatorDepartment;
	}

	public long getCreatorSubCompany() {
		return creatorSubCompany;
	}

	public void setCreatorSubCompany(long creatorSubCompany) {
		this.creatorSubCompany = creatorSubCompany;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getReceivedate() {
		return receivedate;
	}

	public void setReceivedate(String receivedate) {
		this.receivedate = receivedate;
	}

	public String getOperatedate() {
		return operatedate;
	}

	public void setOperatedate(String operatedate) {
		this.operatedate = operatedate;
	}

	public String getCreatorcode() {
		return creatorcode;
	}

	public void setCreatorcode(String creatorcode) {
		this.creatorcode = creatorcode;
	}

	public String getRequestmark() {
		return requestmark;
	}

	public void setRequestmark(String requestmark) {
		this.requestmark = requestmark;
	}

	public String getWorkflowid() {
		return workflowid;
	}

	public void setWorkflowid(String workflowid) {
		this.workflowid = workflowid;
	}

	public String getWorkflowtype() {
		return workflowtype;
	}

	public void setWorkflowtype(String workflowtype) {
		this.workflowtype = workflowtype;
	}

	public UnOperatorOpenApiParamDto getUnOperatorParam() {
		return unOperatorParam;
	}

	public void setUnOperatorParam(UnOperatorOpenApiParamDto unOperatorParam) {
		this.unOperatorParam = unOperatorParam;
	}

	public List<String> getExtendsAttributes() {
		return extendsAttributes;
	}

	public void setExtendsAttributes(List<String> extendsAttributes) {
		this.extendsAttributes = extendsAttributes;
	}

	public List<Integer> getFlowStatusList() {
		return flowStatusList;
	}

	public void setFlowStatusList(List<Integer> flowStatusList) {
		this.flowStatusList = flowStatusList;
	}

	public RequestListResultDataDto getResultDataParam() {
		return resultDataParam;
	}

	public void setResultDataParam(RequestListResultDataDto resultDataParam) {
		this.resultDataParam = resultDataParam;
	}

	public RequestListFormFilterApiEntity getFormFilterParam() {
		return formFilterParam;
	}

	public void setFormFilterParam(RequestListFormFilterApiEntity formFilterParam) {
		this.formFilterParam = formFilterParam;
	}

	/**
	 * Reads finishDate, not finishdate; getFinishdate returns the field that sits beside the
	 * custom finishdate bounds.
	 */
	public String getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public String getCurrentNodeId() {
		return currentNodeId;
	}

	public void setCurrentNodeId(String currentNodeId) {
		this.currentNodeId = currentNodeId;
	}

	public String getCreatedateCustomStart() {
		return createdateCustomStart;
	}

	public void setCreatedateCustomStart(String createdateCustomStart) {
		this.createdateCustomStart = createdateCustomStart;
	}

	public String getCreatedateCustomEnd() {
		return createdateCustomEnd;
	}

	public void setCreatedateCustomEnd(String createdateCustomEnd) {
		this.createdateCustomEnd = createdateCustomEnd;
	}

	public String getReceivedateCustomStart() {
		return receivedateCustomStart;
	}

	public void setReceivedateCustomStart(String receivedateCustomStart) {
		this.receivedateCustomStart = receivedateCustomStart;
	}

	public String getReceivedateCustomEnd() {
		return receivedateCustomEnd;
	}

	public void setReceivedateCustomEnd(String receivedateCustomEnd) {
		this.receivedateCustomEnd = receivedateCustomEnd;
	}

	public String getOperatedateCustomStart() {
		return operatedateCustomStart;
	}

	public void setOperatedateCustomStart(String operatedateCustomStart) {
		this.operatedateCustomStart = operatedateCustomStart;
	}

	public String getOperatedateCustomEnd() {
		return operatedateCustomEnd;
	}

	public void setOperatedateCustomEnd(String operatedateCustomEnd) {
		this.operatedateCustomEnd = operatedateCustomEnd;
	}

	public String getFinishdateCustomStart() {
		return finishdateCustomStart;
	}

	public void setFinishdateCustomStart(String finishdateCustomStart) {
		this.finishdateCustomStart = finishdateCustomStart;
	}

	public String getFinishdateCustomEnd() {
		return finishdateCustomEnd;
	}

	public void setFinishdateCustomEnd(String finishdateCustomEnd) {
		this.finishdateCustomEnd = finishdateCustomEnd;
	}

	public String getFinishdate() {
		return finishdate;
	}

	public void setFinishdate(String finishdate) {
		this.finishdate = finishdate;
	}

	/**
	 * This class neither builds nor checks the segments; writing into the returned array changes
	 * what this entity holds.
	 */
	public String[] getSqlSegments() {
		return sqlSegments;
	}

	public void setSqlSegments(String[] sqlSegments) {
		this.sqlSegments = sqlSegments;
	}

	public String[] getOfsSqlSegments() {
		return ofsSqlSegments;
	}

	public void setOfsSqlSegments(String[] ofsSqlSegments) {
		this.ofsSqlSegments = ofsSqlSegments;
	}

	public List<Long> getRelateDocs() {
		return relateDocs;
	}

	public void setRelateDocs(List<Long> relateDocs) {
		this.relateDocs = relateDocs;
	}

	public List<Long> getRelateHrms() {
		return relateHrms;
	}

	public void setRelateHrms(List<Long> relateHrms) {
		this.relateHrms = relateHrms;
	}

	public List<Long> getRelateCrms() {
		return relateCrms;
	}

	public void setRelateCrms(List<Long> relateCrms) {
		this.relateCrms = relateCrms;
	}

	public List<Long> getRelatePrjs() {
		return relatePrjs;
	}

	public void setRelatePrjs(List<Long> relatePrjs) {
		this.relatePrjs = relatePrjs;
	}

	public List<Long> getUnoperators() {
		return unoperators;
	}

	public void setUnoperators(List<Long> unoperators) {
		this.unoperators = unoperators;
	}

	/**
	 * Null when never set, so callers that unbox it to int get a NullPointerException.
	 */
	public Integer getCurrentNodeType() {
		return currentNodeType;
	}

	public void setCurrentNodeType(Integer currentNodeType) {
		this.currentNodeType = currentNodeType;
	}

	public Integer getRequestlevel2() {
		return requestlevel2;
	}

	public void setRequestlevel2(Integer requestlevel2) {
		this.requestlevel2 = requestlevel2;
	}


}
