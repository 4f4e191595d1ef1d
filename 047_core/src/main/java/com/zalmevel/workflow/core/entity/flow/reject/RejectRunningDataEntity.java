/*
 * Carries the inputs and intermediate results of sending a request back to an earlier node. This
 * covers the request parameters and user from construction, the base info and the user's current
 * node, the nodes that can be rejected to and their operators, and the nodes to remind and their
 * operators. It also holds fork-restart and merge-cancel data keyed by string, the table and form
 * used for display, the reason, and free-node properties. Most collections are created empty on
 * first access. systemContext, rejectReason, nextFreeNodeProp, the tables and the form stay null
 * until set. getRejectMenuName falls back to a localized label when no name is set.
 */
package com.zalmevel.workflow.core.entity.flow.reject;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Because the class is Serializable, serializing an instance also serializes each non-null field.
 * Every field type must therefore be serializable at that moment, or Java throws
 * NotSerializableException.
 */
@SuppressWarnings("SpellCheckingInspection")
public class RejectRunningDataEntity implements Serializable {

	/**
	 * 流程中传入的相关信息
	 */
	private RequestParamDataEntity requestParam;
	private WeaUser user;
	private RequestBaseInfoEntity requestBaseInfo;
	/**
	 * Not set by the constructor; it stays null until setUserCurrentNode is called.
	 */
	private WfpNodeEntity userCurrentNode;

	/**
	 * Unlike the other maps here, this one is not created on demand, so getSystemContext returns
	 * null until setSystemContext runs.
	 */
	private Map<SystemContext, WfFieldValueEntity> systemContext;
	private List<CmdExecuteLogEntity> cmdExecuteLogs;
	/**
	 * Candidate target nodes for the reject. Their operators are kept separately in
	 * canRejectNodeOperatorMap under the node id.
	 */
	private List<WfpNodeBaseEntity> canRejectNodeEntitys;
	/**
	 * Keyed by string and filled by callers through getRestartForkInfo, which creates it on
	 * demand; it has no setter.
	 */
	private Map<String,List<WfpNodeBaseEntity>> restartForkInfo;
	private Map<String,List<WfpNodeBaseEntity>> cancleMergeInfo;
	/**
	 * Operators per node id for the nodes in canRejectNodeEntitys.
	 */
	private Map<Long, List<OperatorInfoEntity>> canRejectNodeOperatorMap;
	private List<WfpNodeBaseEntity> remindNodeEntitys;
	private Map<Long, WfpNodeBaseEntity> nodeInfoMap;
	/**
	 * Operate entries per node id for the nodes in remindNodeEntitys.
	 */
	private Map<Long, List<OperateEntity>> remindNodeOperatorsMap;
	private List<OperateEntity> allRoundOperateList;

	/**
	 * These tables and rejectForm are display objects; they are never built here and stay null
	 * until their setters run.
	 */
	private WeaTable rejectNodeTable;
	private WeaTable rejectRemindNodeTable;

	private WeaForm rejectForm;


	/**
	 * 流程退回菜单名字
	 */
	private String rejectMenuName;

	/* 自由节点相关的数据*/
	/**
	 * 下一节点的自由节点属性
	 */
	private WfcFreeNodePropEntity nextFreeNodeProp;

	/* end */


	/**
	 * 退回时候的原因
	 */
	private Map<String,Object> rejectReason;


	/**
	 * 是否是自由流程的退回连线流转
	 */
	private boolean isFreeAndChangeNode;

	/**
	 * 退回节点对应的子母分支信息。
	 */
	private Map<String,List<Map<String,Object>>> nodeParentForkInfoMap;


	/**
	 * 节点的详细信息
	 */
	private Map<String,Map<String,Object>> nodeObjMap;

	/**
	 * The field name starts with "is", so the bean property is freeAndChangeNode and the setter
	 * below is setFreeAndChangeNode. The value is false until set.
	 */
	public boolean isFreeAndChangeNode() {
		return isFreeAndChangeNode;
	}

	public void setFreeAndChangeNode(boolean freeAndChangeNode) {
		isFreeAndChangeNode = freeAndChangeNode;
	}

	/**
	 * Sets only the request parameters and user; the base info, current node and every other field
	 * are filled later.
	 */
	public RejectRunningDataEntity(RequestParamDataEntity requestParam, WeaUser user) {
		this.requestParam = requestParam;
		this.user = user;
	}

	/**
	 * A null or empty name is replaced by label 80799, with the fallback text "退回" from SystemEnv.
	 * The result is stored back, so later calls return it without another lookup. Setting ""
	 * through setRejectMenuName makes the next call look the label up again.
	 */
	public String getRejectMenuName() {
		if(rejectMenuName == null || "".equals(rejectMenuName)){
			rejectMenuName = SystemEnv.getHtmlLabelName(80799L, "退回");
		}
		return rejectMenuName;
	}

	public Map<SystemContext, WfFieldValueEntity> getSystemContext() {
		return systemContext;
	}

	public void setSystemContext(Map<SystemContext, WfFieldValueEntity> systemContext) {
		this.systemContext = systemContext;
	}

	public void setRejectMenuName(String rejectMenuName) {
		this.rejectMenuName = rejectMenuName;
	}

	public RequestParamDataEntity getRequestParam() {
		return requestParam;
	}

	public void setRequestParam(RequestParamDataEntity requestParam) {
		this.requestParam = requestParam;
	}

	public WeaUser getUser() {
		return user;
	}

	public void setUser(WeaUser user) {
		this.user = user;
	}

	public RequestBaseInfoEntity getRequestBaseInfo() {
		return requestBaseInfo;
	}

	public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
		this.requestBaseInfo = requestBaseInfo;
	}

	public WfpNodeEntity getUserCurrentNode() {
		return userCurrentNode;
	}

	public void setUserCurrentNode(WfpNodeEntity userCurrentNode) {
		this.userCurrentNode = userCurrentNode;
	}

	/**
	 * Creates and keeps an empty list when none is present. A later setCmdExecuteLogs(null) makes
	 * the next call start a new empty list and drop the earlier entries.
	 */
	public List<CmdExecuteLogEntity> getCmdExecuteLogs() {
		if(cmdExecuteLogs == null){
			cmdExecuteLogs = new ArrayList<>();
		}
		return cmdExecuteLogs;
	}

	public void setCmdExecuteLogs(List<CmdExecuteLogEntity> cmdExecuteLogs) {
		this.cmdExecuteLogs = cmdExecuteLogs;
	}

	public List<WfpNodeBaseEntity> getCanRejectNodeEntitys() {
		if(canRejectNodeEntitys == null){
			canRejectNodeEntitys = new ArrayList<>();
		}
		return canRejectNodeEntitys;
	}

	public void setCanRejectNodeEntitys(List<WfpNodeBaseEntity> canRejectNodeEntitys) {
		this.canRejectNodeEntitys = canRejectNodeEntitys;
	}

	public Map<Long, List<OperatorInfoEntity>> getCanRejectNodeOperatorMap() {
		if(canRejectNodeOperatorMap == null){
			canRejectNodeOperatorMap = new HashMap<>();
		}
		return canRejectNodeOperatorMap;
	}

	public Map<String,List<WfpNodeBaseEntity>> getRestartForkInfo() {
		if(restartForkInfo == null){
			restartForkInfo = new HashMap<>();
		}
		return restartForkInfo;
	}

	/**
	 * Like getRestartForkInfo, this map has no setter, so the instance created here is the only
	 * one and callers add to it directly.
	 */
	public Map<String,List<WfpNodeBaseEntity>> getCancleMergeInfo() {
		if(cancleMergeInfo == null){
			cancleMergeInfo = new HashMap<>();
		}
		return cancleMergeInfo;
	}

	public void setCanRejectNodeOperatorMap(Map<Long, List<OperatorInfoEntity>> canRejectNodeOperatorMap) {
		this.canRejectNodeOperatorMap = canRejectNodeOperatorMap;
	}

	public List<WfpNodeBaseEntity> getRemindNodeEntitys() {
		if(remindNodeEntitys == null){
			remindNodeEntitys = new ArrayList<>();
		}
		return remindNodeEntitys;
	}

	public void setRemindNodeEntitys(List<WfpNodeBaseEntity> remindNodeEntitys) {
		this.remindNodeEntitys = remindNodeEntitys;
	}

	public Map<Long, WfpNodeBaseEntity> getNodeInfoMap() {
		if(nodeInfoMap == null){
			nodeInfoMap = new HashMap<>();
		}
		return nodeInfoMap;
	}

	public void setNodeInfoMap(Map<Long, WfpNodeBaseEntity> nodeInfoMap) {
		this.nodeInfoMap = nodeInfoMap;
	}

	public Map<Long, List<OperateEntity>> getRemindNodeOperatorsMap() {
		if(remindNodeOperatorsMap == null){
			remindNodeOperatorsMap = new HashMap<>();
		}
		return remindNodeOperatorsMap;
	}

	public void setRemindNodeOperatorsMap(Map<Long, List<OperateEntity>> remindNodeOperatorsMap) {
		this.remindNodeOperatorsMap = remindNodeOperatorsMap;
	}

	public List<OperateEntity> getAllRoundOperateList() {
		if(allRoundOperateList == null){
			allRoundOperateList = new ArrayList<>();
		}
		return allRoundOperateList;
	}

	public void setAllRoundOperateList(List<OperateEntity> allRoundOperateList) {
		this.allRoundOperateList = allRoundOperateList;
	}

	public WeaTable getRejectNodeTable() {
		return rejectNodeTable;
	}

	public void setRejectNodeTable(WeaTable rejectNodeTable) {
		this.rejectNodeTable = rejectNodeTable;
	}

	public WeaTable getRejectRemindNodeTable() {
		return rejectRemindNodeTable;
	}

	public void setRejectRemindNodeTable(WeaTable rejectRemindNodeTable) {
		this.rejectRemindNodeTable = rejectRemindNodeTable;
	}

	public WeaForm getRejectForm() {
		return rejectForm;
	}

	public void setRejectForm(WeaForm rejectForm) {
		this.rejectForm = rejectForm;
	}

	public WfcFreeNodePropEntity getNextFreeNodeProp() {
		return nextFreeNodeProp;
	}

	public void setNextFreeNodeProp(WfcFreeNodePropEntity nextFreeNodeProp) {
		this.nextFreeNodeProp = nextFreeNodeProp;
	}

	/**
	 * Returns null until setRejectReason is called; no empty map is created.
	 */
	public Map<String, Object> getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(Map<String, Object> rejectReason) {
		this.rejectReason = rejectReason;
	}

	/**
	 * Created on demand with no setter, so entries persist for the life of this object. Each key
	 * maps to a list of fork-info maps.
	 */
	public Map<String, List<Map<String, Object>>> getNodeParentForkInfoMap() {
		if(nodeParentForkInfoMap==null){
			nodeParentForkInfoMap = new HashMap<>();
		}
		return nodeParentForkInfoMap;
	}

	/**
	 * Created on demand with no setter. Each key maps to a map of that node's details, filled by
	 * callers.
	 */
	public Map<String, Map<String, Object>> getNodeObjMap() {
		if(nodeObjMap==null){
			nodeObjMap = new HashMap<>();
		}
		return nodeObjMap;
	}
}
