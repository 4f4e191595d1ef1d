/*
 * Holds the criteria of an advanced search over a request list as one mutable, serializable bean.
 * Most criteria are a list of RequestListSystemSearchParams entries. Form-field filters are kept
 * as a list of FilterFormDataParam, and isFilterSub is a single string flag. Each field starts
 * null and changes only through its setter, so a getter returns null for any criterion that was
 * never set. Setters keep the caller's list reference and getters hand back that same reference,
 * so later changes to the list show through the bean. No method checks, merges or orders the
 * values; toString only renders them as text.
 */
package com.zalmevel.workflow.common.entity.list.searchad;

import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;

import java.io.Serializable;
import java.util.List;

/**
 * A plain JavaBean with the default no-argument constructor and one getter/setter pair per field,
 * which lets bean-based binding fill it by property name. Since equals and hashCode are inherited
 * from Object, two instances holding the same criteria still compare unequal.
 */
public class RequestListSearchParams implements Serializable {

	/**
	 * A fixed UID keeps instances serialized earlier readable after the class is recompiled;
	 * changing it makes those older serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -280581475103335945L;

	/**
	 * Each criterion is a list, so one criterion can carry several condition entries. The class
	 * sets no size limit and accepts null, empty or duplicate entries unchanged.
	 */
	private List<RequestListSystemSearchParams> requestId;
	private List<RequestListSystemSearchParams> workflowid;
	private List<RequestListSystemSearchParams> requestname;
	private List<RequestListSystemSearchParams> requestmark;
	private List<RequestListSystemSearchParams> creator;
	private List<RequestListSystemSearchParams> sourceUserid;
	private List<RequestListSystemSearchParams> creatorBase;
	private List<RequestListSystemSearchParams> beagentuser;
	private List<RequestListSystemSearchParams> agentuser;
	private List<RequestListSystemSearchParams> createdatetime;
	private List<RequestListSystemSearchParams> receivedatetime;
	private List<RequestListSystemSearchParams> attentionTime;
	private List<RequestListSystemSearchParams> operateDateTime;
	private List<RequestListSystemSearchParams> finishdatetime;
	private List<RequestListSystemSearchParams> personaltag;
	private List<RequestListSystemSearchParams> publictag;
	private List<RequestListSystemSearchParams> creatorcode;
	private List<RequestListSystemSearchParams> todostatus;
	private List<RequestListSystemSearchParams> creatordept;
	private List<RequestListSystemSearchParams> creatorsubcom;
	private List<RequestListSystemSearchParams> workflowtype;
	private List<RequestListSystemSearchParams> requestlevel;
	private List<RequestListSystemSearchParams> flowstatus;
	private List<RequestListSystemSearchParams> printJoinNode;
	private List<RequestListSystemSearchParams> joinOperator;
	private List<RequestListSystemSearchParams> flowSecLevel;
	private List<RequestListSystemSearchParams> nodetype;
	private List<RequestListSystemSearchParams> unoperator;
	private List<RequestListSystemSearchParams> relatedoc;
	private List<RequestListSystemSearchParams> relatehrm;
	private List<RequestListSystemSearchParams> relatecrm;
	private List<RequestListSystemSearchParams> relateprj;
	private List<RequestListSystemSearchParams> workflowStatus;
	private List<RequestListSystemSearchParams> recycleItemName;
	private List<RequestListSystemSearchParams> recycleItemId;
	private List<RequestListSystemSearchParams> deleteDateTime;
	private List<RequestListSystemSearchParams> deleteUser;
	private List<RequestListSystemSearchParams> recycleItemCreator;
	private List<RequestListSystemSearchParams> deleteNodeid;
	private List<RequestListSystemSearchParams> nodeid;

	/**
	 * The only list field whose element type is FilterFormDataParam rather than
	 * RequestListSystemSearchParams, so its entries need handling apart from the other criteria.
	 */
	private List<FilterFormDataParam> filterFormDatas;

	/**
	 * Kept as a String rather than a boolean, so an unset value reads as null instead of false.
	 * Its getter getIsFilterSub gives the bean property name isFilterSub, the same as the field.
	 */
	private String isFilterSub;
	//代理类型
	private List<RequestListSystemSearchParams> agenttype;

	//智能流程
	private List<RequestListSystemSearchParams> smartProcessNode;
	/**
	 * The three smartProcess fields are left out of toString, so values set here do not show up in
	 * its output.
	 */
	private List<RequestListSystemSearchParams> smartProcessTime;
	private List<RequestListSystemSearchParams> smartProcessResult;

	public List<RequestListSystemSearchParams> getSmartProcessNode() {
		return smartProcessNode;
	}

	public void setSmartProcessNode(List<RequestListSystemSearchParams> smartProcessNode) {
		this.smartProcessNode = smartProcessNode;
	}

	public List<RequestListSystemSearchParams> getSmartProcessTime() {
		return smartProcessTime;
	}

	public void setSmartProcessTime(List<RequestListSystemSearchParams> smartProcessTime) {
		this.smartProcessTime = smartProcessTime;
	}

	public List<RequestListSystemSearchParams> getSmartProcessResult() {
		return smartProcessResult;
	}

	public void setSmartProcessResult(List<RequestListSystemSearchParams> smartProcessResult) {
		this.smartProcessResult = smartProcessResult;
	}

	/**
	 * sourceUserid is left out of toString, so a logged instance does not show it even when it is
	 * set.
	 */
	public List<RequestListSystemSearchParams> getSourceUserid() {
		return sourceUserid;
	}

	public void setSourceUserid(List<RequestListSystemSearchParams> sourceUserid) {
		this.sourceUserid = sourceUserid;
	}

	public List<RequestListSystemSearchParams> getRecycleItemCreator() {
		return recycleItemCreator;
	}

	public void setRecycleItemCreator(List<RequestListSystemSearchParams> recycleItemCreator) {
		this.recycleItemCreator = recycleItemCreator;
	}

	public List<RequestListSystemSearchParams> getDeleteNodeid() {
		return deleteNodeid;
	}

	public void setDeleteNodeid(List<RequestListSystemSearchParams> deleteNodeid) {
		this.deleteNodeid = deleteNodeid;
	}

	public List<RequestListSystemSearchParams> getRecycleItemId() {
		return recycleItemId;
	}

	public void setRecycleItemId(List<RequestListSystemSearchParams> recycleItemId) {
		this.recycleItemId = recycleItemId;
	}

	public List<RequestListSystemSearchParams> getWorkflowid() {
		return workflowid;
	}

	public void setWorkflowid(List<RequestListSystemSearchParams> workflowid) {
		this.workflowid = workflowid;
	}

	public List<RequestListSystemSearchParams> getRequestname() {
		return requestname;
	}

	public void setRequestname(List<RequestListSystemSearchParams> requestname) {
		this.requestname = requestname;
	}

	public List<RequestListSystemSearchParams> getRequestmark() {
		return requestmark;
	}

	public void setRequestmark(List<RequestListSystemSearchParams> requestmark) {
		this.requestmark = requestmark;
	}

	public List<RequestListSystemSearchParams> getCreator() {
		return creator;
	}

	public void setCreator(List<RequestListSystemSearchParams> creator) {
		this.creator = creator;
	}

	public List<RequestListSystemSearchParams> getBeagentuser() {
		return beagentuser;
	}

	public void setBeagentuser(List<RequestListSystemSearchParams> beagentuser) {
		this.beagentuser = beagentuser;
	}

	public List<RequestListSystemSearchParams> getCreatorBase() {
		return creatorBase;
	}

	public void setCreatorBase(List<RequestListSystemSearchParams> creatorBase) {
		this.creatorBase = creatorBase;
	}

	public List<RequestListSystemSearchParams> getCreatedatetime() {
		return createdatetime;
	}

	public void setCreatedatetime(List<RequestListSystemSearchParams> createdatetime) {
		this.createdatetime = createdatetime;
	}

	public List<RequestListSystemSearchParams> getReceivedatetime() {
		return receivedatetime;
	}

	public void setReceivedatetime(List<RequestListSystemSearchParams> receivedatetime) {
		this.receivedatetime = receivedatetime;
	}

	public List<RequestListSystemSearchParams> getFinishdatetime() {
		return finishdatetime;
	}

	public void setFinishdatetime(List<RequestListSystemSearchParams> finishdatetime) {
		this.finishdatetime = finishdatetime;
	}

	public List<RequestListSystemSearchParams> getPersonaltag() {
		return personaltag;
	}

	public void setPersonaltag(List<RequestListSystemSearchParams> personaltag) {
		this.personaltag = personaltag;
	}

	public List<RequestListSystemSearchParams> getPublictag() {
		return publictag;
	}

	public void setPublictag(List<RequestListSystemSearchParams> publictag) {
		this.publictag = publictag;
	}

	public List<RequestListSystemSearchParams> getCreatorcode() {
		return creatorcode;
	}

	public void setCreatorcode(List<RequestListSystemSearchParams> creatorcode) {
		this.creatorcode = creatorcode;
	}

	public List<RequestListSystemSearchParams> getTodostatus() {
		return todostatus;
	}

	public void setTodostatus(List<RequestListSystemSearchParams> todostatus) {
		this.todostatus = todostatus;
	}

	public List<RequestListSystemSearchParams> getCreatordept() {
		return creatordept;
	}

	public void setCreatordept(List<RequestListSystemSearchParams> creatordept) {
		this.creatordept = creatordept;
	}

	public List<RequestListSystemSearchParams> getCreatorsubcom() {
		return creatorsubcom;
	}

	public void setCreatorsubcom(List<RequestListSystemSearchParams> creatorsubcom) {
		this.creatorsubcom = creatorsubcom;
	}

	public List<RequestListSystemSearchParams> getWorkflowtype() {
		return workflowtype;
	}

	public void setWorkflowtype(List<RequestListSystemSearchParams> workflowtype) {
		this.workflowtype = workflowtype;
	}

	public List<RequestListSystemSearchParams> getRequestlevel() {
		return requestlevel;
	}

	public void setRequestlevel(List<RequestListSystemSearchParams> requestlevel) {
		this.requestlevel = requestlevel;
	}

	public List<RequestListSystemSearchParams> getFlowstatus() {
		return flowstatus;
	}

	public void setFlowstatus(List<RequestListSystemSearchParams> flowstatus) {
		this.flowstatus = flowstatus;
	}

	public List<RequestListSystemSearchParams> getFlowSecLevel() {
		return flowSecLevel;
	}

	public void setFlowSecLevel(List<RequestListSystemSearchParams> flowSecLevel) {
		this.flowSecLevel = flowSecLevel;
	}

	public List<RequestListSystemSearchParams> getNodetype() {
		return nodetype;
	}

	public void setNodetype(List<RequestListSystemSearchParams> nodetype) {
		this.nodetype = nodetype;
	}

	public List<RequestListSystemSearchParams> getUnoperator() {
		return unoperator;
	}

	public void setUnoperator(List<RequestListSystemSearchParams> unoperator) {
		this.unoperator = unoperator;
	}

	public List<RequestListSystemSearchParams> getRelatedoc() {
		return relatedoc;
	}

	public void setRelatedoc(List<RequestListSystemSearchParams> relatedoc) {
		this.relatedoc = relatedoc;
	}

	public List<RequestListSystemSearchParams> getRelatehrm() {
		return relatehrm;
	}

	public void setRelatehrm(List<RequestListSystemSearchParams> relatehrm) {
		this.relatehrm = relatehrm;
	}

	public List<RequestListSystemSearchParams> getRelatecrm() {
		return relatecrm;
	}

	public void setRelatecrm(List<RequestListSystemSearchParams> relatecrm) {
		this.relatecrm = relatecrm;
	}

	public List<RequestListSystemSearchParams> getRelateprj() {
		return relateprj;
	}

	public void setRelateprj(List<RequestListSystemSearchParams> relateprj) {
		this.relateprj = relateprj;
	}

	public List<RequestListSystemSearchParams> getWorkflowStatus() {
		return workflowStatus;
	}

	public void setWorkflowStatus(List<RequestListSystemSearchParams> workflowStatus) {
		this.workflowStatus = workflowStatus;
	}

	public List<RequestListSystemSearchParams> getRecycleItemName() {
		return recycleItemName;
	}

	public void setRecycleItemName(List<RequestListSystemSearchParams> recycleItemName) {
		this.recycleItemName = recycleItemName;
	}

	public List<RequestListSystemSearchParams> getDeleteDateTime() {
		return deleteDateTime;
	}

	public void setDeleteDateTime(List<RequestListSystemSearchParams> deleteDateTime) {
		this.deleteDateTime = deleteDateTime;
	}

	public List<RequestListSystemSearchParams> getDeleteUser() {
		return deleteUser;
	}

	public void setDeleteUser(List<RequestListSystemSearchParams> deleteUser) {
		this.deleteUser = deleteUser;
	}

	public List<RequestListSystemSearchParams> getNodeid() {
		return nodeid;
	}

	public void setNodeid(List<RequestListSystemSearchParams> nodeid) {
		this.nodeid = nodeid;
	}


	/**
	 * Returns the stored list itself, not a copy, so adding to the result changes this bean's
	 * filters.
	 */
	public List<FilterFormDataParam> getFilterFormDatas() {
		return filterFormDatas;
	}

	/**
	 * Stores the given reference as is; passing null clears the filters back to the unset state.
	 */
	public void setFilterFormDatas(List<FilterFormDataParam> filterFormDatas) {
		this.filterFormDatas = filterFormDatas;
	}

	public List<RequestListSystemSearchParams> getAttentionTime() {
		return attentionTime;
	}

	public void setAttentionTime(List<RequestListSystemSearchParams> attentionTime) {
		this.attentionTime = attentionTime;
	}

	public String getIsFilterSub() {
		return isFilterSub;
	}

	/**
	 * Any string is accepted, including null or empty, because the bean does no checking of its
	 * own.
	 */
	public void setIsFilterSub(String isFilterSub) {
		this.isFilterSub = isFilterSub;
	}

	public List<RequestListSystemSearchParams> getOperateDateTime() {
		return operateDateTime;
	}

	public void setOperateDateTime(List<RequestListSystemSearchParams> operateDateTime) {
		this.operateDateTime = operateDateTime;
	}

	public List<RequestListSystemSearchParams> getAgenttype() {
		return agenttype;
	}

	public void setAgenttype(List<RequestListSystemSearchParams> agenttype) {
		this.agenttype = agenttype;
	}

	/**
	 * Although declared among the methods, sdkModule and sysCode are ordinary instance fields that
	 * start null like the others, and both are printed by toString.
	 */
	private List<RequestListSystemSearchParams> sdkModule;//模块来源
	private List<RequestListSystemSearchParams> sysCode;//系统标识


	public List<RequestListSystemSearchParams> getRequestId() {
		return requestId;
	}

	public void setRequestId(List<RequestListSystemSearchParams> requestId) {
		this.requestId = requestId;
	}

	public List<RequestListSystemSearchParams> getPrintJoinNode() {
		return printJoinNode;
	}

	public void setPrintJoinNode(List<RequestListSystemSearchParams> printJoinNode) {
		this.printJoinNode = printJoinNode;
	}

	/**
	 * joinOperator is left out of toString, while printJoinNode, declared just before it, is
	 * printed.
	 */
	public List<RequestListSystemSearchParams> getJoinOperator() {
		return joinOperator;
	}

	public void setJoinOperator(List<RequestListSystemSearchParams> joinOperator) {
		this.joinOperator = joinOperator;
	}

	public List<RequestListSystemSearchParams> getSdkModule() {
		return sdkModule;
	}

	public void setSdkModule(List<RequestListSystemSearchParams> sdkModule) {
		this.sdkModule = sdkModule;
	}

	/**
	 * agentuser is left out of toString, while its neighbour beagentuser is printed, so only one
	 * of the pair appears in log output.
	 */
	public List<RequestListSystemSearchParams> getAgentuser() {
		return agentuser;
	}

	public void setAgentuser(List<RequestListSystemSearchParams> agentuser) {
		this.agentuser = agentuser;
	}

	public List<RequestListSystemSearchParams> getSysCode() {
		return sysCode;
	}

	public void setSysCode(List<RequestListSystemSearchParams> sysCode) {
		this.sysCode = sysCode;
	}

	/**
	 * Builds the text by string concatenation in field declaration order. Each list prints through
	 * its own toString, and an unset field prints as null. For example, an instance with only
	 * requestId set to an empty list starts "RequestListSearchParams{requestId=[],
	 * workflowid=null". isFilterSub is the only value wrapped in single quotes, so an empty string
	 * shows as '' and stays distinct from null. sourceUserid, agentuser, joinOperator and the
	 * three smartProcess fields are not printed.
	 */
	@Override
	public String toString() {
		return "RequestListSearchParams{" +
				"requestId=" + requestId +
				", workflowid=" + workflowid +
				", requestname=" + requestname +
				", requestmark=" + requestmark +
				", creator=" + creator +
				", creatorBase=" + creatorBase +
				", beagentuser=" + beagentuser +
				", createdatetime=" + createdatetime +
				", receivedatetime=" + receivedatetime +
				", attentionTime=" + attentionTime +
				", operateDateTime=" + operateDateTime +
				", finishdatetime=" + finishdatetime +
				", personaltag=" + personaltag +
				", publictag=" + publictag +
				", creatorcode=" + creatorcode +
				", todostatus=" + todostatus +
				", creatordept=" + creatordept +
				", creatorsubcom=" + creatorsubcom +
				", workflowtype=" + workflowtype +
				", requestlevel=" + requestlevel +
				", flowstatus=" + flowstatus +
				", printJoinNode=" + printJoinNode +
				", flowSecLevel=" + flowSecLevel +
				", nodetype=" + nodetype +
				", unoperator=" + unoperator +
				", relatedoc=" + relatedoc +
				", relatehrm=" + relatehrm +
				", relatecrm=" + relatecrm +
				", relateprj=" + relateprj +
				", workflowStatus=" + workflowStatus +
				", recycleItemName=" + recycleItemName +
				", recycleItemId=" + recycleItemId +
				", deleteDateTime=" + deleteDateTime +
				", deleteUser=" + deleteUser +
				", recycleItemCreator=" + recycleItemCreator +
				", deleteNodeid=" + deleteNodeid +
				", nodeid=" + nodeid +
				", filterFormDatas=" + filterFormDatas +
				", isFilterSub='" + isFilterSub + '\'' +
				", agenttype=" + agenttype +
				", sdkModule=" + sdkModule +
				", sysCode=" + sysCode +
				'}';
	}
}
