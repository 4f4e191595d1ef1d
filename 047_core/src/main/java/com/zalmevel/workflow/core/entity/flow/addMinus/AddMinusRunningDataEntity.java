/*
 * Holds the running state of one add-approval or minus-approval operation on a request: the acting
 * user and tenant, the request parameters, a private copy of the nodes the operation may touch, a
 * stopwatch, the operation result and the per-node tips gathered along the way. Callers build it
 * with initAdd or initMinus, and both go through init; initMinus also assigns a log id and
 * attaches an execution log. The tips list, and for minus runs the temp-data and node lists, are
 * put by reference into the result's expand parameters. Later changes made through the getters
 * therefore show up in the result without copying, as long as no setter replaces those lists.
 * isGoOn, hasFail, getTipsByNodeId and orderTips then read and reshape that shared state.
 */
package com.zalmevel.workflow.core.entity.flow.addMinus;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcOperatorRightEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

@ApiModel("流程加、减审运行时对象")
public class AddMinusRunningDataEntity implements Serializable {

	/**
	 * Fixed so serialized instances stay readable when the class changes between builds.
	 */
	private static final long serialVersionUID = -7333607049171374670L;

	@ApiModelProperty("用户")
	private WeaUser user;

	@ApiModelProperty("租户key")
	private String tenantKey;

	@ApiModelProperty("用户id")
	private long userId;

	@ApiModelProperty("流程id")
	private long requestId;

	@ApiModelProperty("操作结果")
	private RequestOperationResultEntity operateResult;

	@ApiModelProperty("请求参数")
	private RequestParamDataEntity requestParamData;

	@ApiModelProperty("加、减审类型")
	private WfpAddMinusOperatorBelongType addMinusType;

	/**
	 * Filled by init with a serialization copy of the request's addMinusNodes, so changes to this
	 * list or its nodes leave the request parameters untouched; isGoOn stops the run once it is
	 * empty.
	 */
	@ApiModelProperty("允许加、减审的节点")
	private List<WfcAddMinusNodeEntity> allowAddMinusNodes;

	/**
	 * Tips are looked up or created through getTipsByNodeId; init puts the same list object into
	 * the result under the key tips.
	 */
	@ApiModelProperty("提示信息")
	private List<AddMinusTipsInfoEntity> addMinusTipsInfo;

	/**
	 * init starts it under the label initRunningData.
	 */
	@ApiModelProperty("计时器")
	private WfcStopWatch wfcStopWatch;

	@ApiModelProperty("流程通用对象")
	private RequestCommonEntity requestCommonEntity;

	@ApiModelProperty("用户权限")
	private RequestUserAuthorityDataEntity userAuth;

	@ApiModelProperty("加审操作者临时数据")
	private List<RequestFlowTempDataEntity> requestFlowTempDataEntities;

	/**
	 * For minus runs this list object is also the exeLog entry minusTempData.
	 */
	@ApiModelProperty("减审临时数据")
	private List<WfcMinusTempDataEntity> minusTempDataEntityList;

	@ApiModelProperty("加、减审权限对象")
	private WfcOperatorRightEntity operatorRightEntity;

	@ApiModelProperty("加审操作者变更数据")
	private List<RequestOperateModifyDataEntity> operateModifyData;

	/**
	 * Only initMinus assigns it, from IdGenerator; runs built with initAdd leave it null.
	 */
	@ApiModelProperty("日志id")
	private Long logId;


	/**
	 * Needs non-null requestParamData and user. It starts the stopwatch first, takes the user id
	 * and tenant key from the user and creates a successful result. Calling getAddMinusTipsInfo
	 * while filling the result creates the empty tips list, so the result holds that live list and
	 * not null.
	 */
	public static AddMinusRunningDataEntity init(RequestParamDataEntity requestParamData, WfpAddMinusOperatorBelongType addMinusType, WeaUser user){
		AddMinusRunningDataEntity runningData = new AddMinusRunningDataEntity();
		runningData.setWfcStopWatch(WfcStopWatch.initAndStart("initRunningData"));
		runningData.setUser(user);
		runningData.setUserId(user.getUserId());
		runningData.setTenantKey(user.getTenantKey());
		runningData.setAddMinusType(addMinusType);
		runningData.setRequestParamData(requestParamData);
		runningData.setRequestId(requestParamData.getRequestId());
		// If the nodes cannot be serialized, or the source list is null, deepCopy returns null;
		// the getter then yields an empty list and isGoOn reports false.
		runningData.setAllowAddMinusNodes(deepCopy(requestParamData.getAddMinusNodes()));
		runningData.setOperateResult(RequestOperationResultEntity.initOperationResult(true));
		runningData.getOperateResult().getExpandParam().put("tips", runningData.getAddMinusTipsInfo());
		return runningData;
	}

	/**
	 * Builds on init, adds a fresh log id, and puts an exeLog map into the result. The map holds
	 * the minus temp list and the allowed-node list by reference, so when the result is read it
	 * shows their current contents, unless either list has been replaced through its setter.
	 */
	public static AddMinusRunningDataEntity initMinus(RequestParamDataEntity requestParamData, WfpAddMinusOperatorBelongType addMinusType, WeaUser user){
		AddMinusRunningDataEntity runningData = init(requestParamData, addMinusType, user);
		runningData.setLogId(IdGenerator.generate());
		// 初始化执行日志
		Map<String, Object> exeLog = new HashMap<>();
		// The getter creates the temp list here if it is missing, so the log shares the same list
		// that later code fills.
		exeLog.put("minusTempData", runningData.getMinusTempDataEntityList());
		exeLog.put("allowNodes", runningData.getAllowAddMinusNodes());
		runningData.getOperateResult().getExpandParam().put("exeLog", exeLog);
		return runningData;
	}
	/**
	 * Identical to init: no log id and no exeLog are set for add runs.
	 */
	public static AddMinusRunningDataEntity initAdd(RequestParamDataEntity requestParamData, WfpAddMinusOperatorBelongType addMinusType, WeaUser user){
		return init(requestParamData, addMinusType, user);
	}

	/**
	 * Returns false when no allowed nodes remain or the result status is already false, and true
	 * otherwise. The result must be non-null, which init ensures.
	 */
	public boolean isGoOn() {
		if(CollectionUtils.isEmpty(getAllowAddMinusNodes()) || !getOperateResult().isStatus()){
			return false;
		}
		return true;
	}

	/**
	 * Returns true at the first tip that either has status false or has an isPart value that
	 * DataTransUtil.null2String turns into 1; a partial success counts as a failure here. Example:
	 * tips (status true, isPart 0) and then (status false) give true at the second tip. An empty
	 * tips list gives false.
	 */
	public boolean hasFail() {
		for (AddMinusTipsInfoEntity addMinusTipsInfoEntity : getAddMinusTipsInfo()) {
			Map<String, Object> expandParam = addMinusTipsInfoEntity.getExpandParam();
			if(addMinusTipsInfoEntity.isStatus() && !"1".equals(DataTransUtil.null2String(expandParam.get("isPart")))){
				continue;
			}else{
				return true;
			}
		}
		return false;
	}

	/**
	 * Sorts tips in place by where their node sits in the request's addMinusNodes, which must not
	 * be null. Each tip's key is the node count minus that position, or -1 when the node is absent,
	 * and larger keys come first. Example: nodes [A, B, C] and tips [C, X, A] give keys A 3, C 1,
	 * X -1, so the order becomes A, C, X. Equal keys keep their order because the sort is stable.
	 */
	public void orderTips() {
		List<AddMinusTipsInfoEntity> addMinusTipsInfo = this.getAddMinusTipsInfo();
		List<WfcAddMinusNodeEntity> addMinusNodes = this.getRequestParamData().getAddMinusNodes();
		List<Long> orderRegulation = addMinusNodes.stream().map(addMinusNode -> addMinusNode.getNodeId()).collect(Collectors.toList());
		Collections.sort(addMinusTipsInfo, (o1, o2) -> {
			int io1 = orderRegulation.indexOf(o1.getNodeId());
			int io2 = orderRegulation.indexOf(o2.getNodeId());
			if(io1 != -1){
				io1 = orderRegulation.size() - io1;
			}
			if(io2 != -1){
				io2 = orderRegulation.size() - io2;
			}
			// Keys lie between -1 and the node count, so this subtraction cannot overflow.
			return io2 - io1;
		});
		// The sort has already worked in place, so this sets back the same object and the result's
		// tips reference stays valid.
		this.setAddMinusTipsInfo(addMinusTipsInfo);
	}

	/**
	 * Returns the existing tip for nodeId, or appends a new one with status false and returns it.
	 * Repeated calls for the same node therefore return the same object, which callers fill in
	 * afterwards. Because the list is shared with the result, a new tip appears there at once.
	 */
	public AddMinusTipsInfoEntity getTipsByNodeId(long nodeId){
		AddMinusTipsInfoEntity addMinusTipsInfoEntity = this.getInnerTipsByNodeId(nodeId);
		if(addMinusTipsInfoEntity == null) {
			addMinusTipsInfoEntity = new AddMinusTipsInfoEntity(false, nodeId);
			this.getAddMinusTipsInfo().add(addMinusTipsInfoEntity);
		}
		return addMinusTipsInfoEntity;
	}

	/**
	 * Linear scan that returns the first match; null when the list is empty or no tip has this
	 * node id.
	 */
	private AddMinusTipsInfoEntity getInnerTipsByNodeId(long nodeId){
		if(CollectionUtils.isEmpty(this.getAddMinusTipsInfo())){
			return null;
		}
		for (AddMinusTipsInfoEntity addMinusTipsInfoEntity : this.getAddMinusTipsInfo()) {
			if(addMinusTipsInfoEntity.getNodeId() == nodeId){
				return addMinusTipsInfoEntity;
			}
		}
		return null;
	}


	/**
	 * Copies through a Java serialization round trip, so every element must be Serializable. Any
	 * exception, for example NotSerializableException, yields null instead of propagating, and a
	 * null src also comes back as null.
	 */
	public static <T> List<T> deepCopy(List<T> src) {
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(src);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			@SuppressWarnings("unchecked")
			List<T> dest = (List<T>) in.readObject();
			return dest;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same round trip for a map: every value must be Serializable, and null comes back on failure.
	 */
	public static Map<String, Object> deepCopy(Map<String, Object> src){
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(src);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			@SuppressWarnings("unchecked")
			Map<String, Object> dest = (Map<String, Object>) in.readObject();
			return dest;
		} catch (Exception e) {
			return null;
		}
	}

	public WeaUser getUser() {
		return user;
	}

	public void setUser(WeaUser user) {
		this.user = user;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public RequestOperationResultEntity getOperateResult() {
		return operateResult;
	}

	public void setOperateResult(RequestOperationResultEntity operateResult) {
		this.operateResult = operateResult;
	}

	public WfcStopWatch getWfcStopWatch() {
		return wfcStopWatch;
	}

	public void setWfcStopWatch(WfcStopWatch wfcStopWatch) {
		this.wfcStopWatch = wfcStopWatch;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public RequestParamDataEntity getRequestParamData() {
		return requestParamData;
	}

	public void setRequestParamData(RequestParamDataEntity requestParamData) {
		this.requestParamData = requestParamData;
	}

	public WfpAddMinusOperatorBelongType getAddMinusType() {
		return addMinusType;
	}

	public void setAddMinusType(WfpAddMinusOperatorBelongType addMinusType) {
		this.addMinusType = addMinusType;
	}

	public RequestCommonEntity getRequestCommonEntity() {
		return requestCommonEntity;
	}

	public void setRequestCommonEntity(RequestCommonEntity requestCommonEntity) {
		this.requestCommonEntity = requestCommonEntity;
	}

	public RequestUserAuthorityDataEntity getUserAuth() {
		return userAuth;
	}

	public void setUserAuth(RequestUserAuthorityDataEntity userAuth) {
		this.userAuth = userAuth;
	}

	/**
	 * This and the other list getters below create and keep an empty list on first access, so they
	 * do not return null; a setter can still store null, which the next get replaces.
	 */
	public List<RequestFlowTempDataEntity> getRequestFlowTempDataEntities() {
		if(requestFlowTempDataEntities == null){
			requestFlowTempDataEntities = new ArrayList<>();
		}
		return requestFlowTempDataEntities;
	}

	public void setRequestFlowTempDataEntities(List<RequestFlowTempDataEntity> requestFlowTempDataEntities) {
		this.requestFlowTempDataEntities = requestFlowTempDataEntities;
	}

	public List<WfcMinusTempDataEntity> getMinusTempDataEntityList() {
		if(minusTempDataEntityList == null){
			minusTempDataEntityList = new ArrayList<>();
		}
		return minusTempDataEntityList;
	}

	public void setMinusTempDataEntityList(List<WfcMinusTempDataEntity> minusTempDataEntityList) {
		this.minusTempDataEntityList = minusTempDataEntityList;
	}

	public List<WfcAddMinusNodeEntity> getAllowAddMinusNodes() {
		if(allowAddMinusNodes == null){
			allowAddMinusNodes = new ArrayList<>();
		}
		return allowAddMinusNodes;
	}

	public void setAllowAddMinusNodes(List<WfcAddMinusNodeEntity> allowAddMinusNodes) {
		this.allowAddMinusNodes = allowAddMinusNodes;
	}

	public WfcOperatorRightEntity getOperatorRightEntity() {
		return operatorRightEntity;
	}

	public void setOperatorRightEntity(WfcOperatorRightEntity operatorRightEntity) {
		this.operatorRightEntity = operatorRightEntity;
	}

	/**
	 * Replacing this list through the setter detaches it from the list stored in the result under
	 * tips and from the order that orderTips applies.
	 */
	public List<AddMinusTipsInfoEntity> getAddMinusTipsInfo() {
		if(addMinusTipsInfo == null){
			addMinusTipsInfo = new ArrayList<>();
		}
		return addMinusTipsInfo;
	}

	public void setAddMinusTipsInfo(List<AddMinusTipsInfoEntity> addMinusTipsInfo) {
		this.addMinusTipsInfo = addMinusTipsInfo;
	}

	public List<RequestOperateModifyDataEntity> getOperateModifyData() {
		if(operateModifyData == null){
			operateModifyData = new ArrayList<>();
		}
		return operateModifyData;
	}

	public void setOperateModifyData(List<RequestOperateModifyDataEntity> operateModifyData) {
		this.operateModifyData = operateModifyData;
	}

	public Long getLogId() {
		return logId;
	}

	public void setLogId(Long logId) {
		this.logId = logId;
	}
}
