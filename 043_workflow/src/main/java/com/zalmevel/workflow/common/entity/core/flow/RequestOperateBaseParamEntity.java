/*
 * Base parameters of a flow operation: which request and workflow, who acts from which node toward
 * which target, client kind, submit source, remark and comment, feedback settings, custom button
 * and opinion codes, receiver contexts, delayed start and auto-open data. Core fields are
 * protected, so subclasses and classes in this package can read them without the accessors.
 * Jackson binds isTest through BooleanDeserializer, and allRequestParams is created on first
 * access through its getter. Apart from that lazy map, each accessor only reads or writes its
 * field, and no value is checked.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFeedBackControlEnum;
import com.zalmevel.workflow.common.entity.core.flow.sco.AutoOpenEntity;
import com.zalmevel.workflow.common.util.BooleanDeserializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 流程操作的中间缓存实体
 */
public class RequestOperateBaseParamEntity implements Serializable {
	/**
	 * 流程ID
	 */
	protected long requestId;

	/**
	 * 流程类型
	 */
	protected long workflowId;

	@JsonProperty
	@JsonDeserialize(using = BooleanDeserializer.class)
	protected boolean isTest;

	/**
	 * 是否仅仅只是为了获取数据
	 * true : 仅仅是只获取数据，不修改流转数据，除去计算流转
	 * false : 是完整的正常流程
	 */
	@JsonProperty
	protected boolean isAutoTest;

	/**
	 * 测试模式下的操作人。不通用下使用
	 */
	protected long testOperateUserId;

	private String handWrittenSign;
	/**
	 * 测试模式下进行操作的节点，这里不通用下使用
	 */
	protected long testOperateNodeId;
	/**
	 * 当前用户正在哪个节点进行操作
	 */
	protected long userCurrentNodeId;

	/**
	 * 操作目标节点ID
	 */
	private long operateTargetNodeId;

	/**
	 * 客户端类型
	 * 0：pc端 （默认）
	 * 2：移动端
	 */
	protected int clientType;

	/**
	 * 提交类型
	 *submit(提交)
	 *backSubmit(退回提交)
	 *backRetract(退回收回)
	 *backTempRetract(退回临时收回)
	 */
	protected String src ;

	/**
	 * 操作备注
	 */
	protected String remark;

	/**
	 * 推送到协作的意见对象
	 */
	protected Comment comment;

	/**
	 * 是否监控状态
	 */
	@JsonProperty
	protected boolean isMonitor;

	/**
	 * 是否回写流程
	 */
	private boolean needWfBack;

	/**
	 * 根据计算实体判断是否要回写
	 */
	private int needWfBackAfterCalculate;

	/**
	 * 回写控制
	 */
	private WfpFeedBackControlEnum feedbackControl;
	/**
	 * Has no annotation, so Jackson finds it only through isBatch()/setBatch(), which bean naming
	 * maps to the property batch.
	 */
	private boolean isBatch;

	private String businessData;

	/**
	 * Reached through getIsCSigned/setIsCSigned rather than is-style accessors, so bean tools name
	 * the property from those methods.
	 */
	@ApiModelProperty("是否竞签过")
	private boolean isCSigned;
	/**
	 *  多人审批的选择节点
	 */
	private boolean openSelectNode;

	/**
	 * 按钮id
	 */
	private long customBtnId;
	/**
	 * 自定义意见操作类型
	 */
	@ApiModelProperty("自定义操作类型")
	private Integer customOperateTypeCode;

	/**
	 * 自定义意见类型
	 */
	@ApiModelProperty("自定义意见类型")
	private Integer customLogType;

	/**
	 * 接受人表单字段上下文id
	 */
	@ApiModelProperty("接受人表单字段上下文id")
	private long receiveContextId;

	/**
	 * 抄送接受人表单字段上下文id
	 */
	@ApiModelProperty("抄送接受人表单字段上下文id")
	private long ccReceiveContextId;

	/**
	 * 抄送提醒提交人
	 * 远程审批提醒
	 */
	private List<Long> remindCheckNode;

	/**
	 * 延时启动时间
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime autoStartTime;

	/**
	 * 远程审批引起的自动打开参数
	 */
	private AutoOpenEntity autoOpenEntity;

	/**
	 * ApiModelProperty only documents the field for Swagger and has no effect on binding.
	 */
	@ApiModelProperty("菜单编码")
	private String menuCode;

	/**
	 * 菜单编码
	 */
	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public AutoOpenEntity getAutoOpenEntity() {
		return autoOpenEntity;
	}

	public void setAutoOpenEntity(AutoOpenEntity autoOpenEntity) {
		this.autoOpenEntity = autoOpenEntity;
	}

	/**
	 * Returned as stored with no default, so it stays null until set, unlike allRequestParams.
	 */
	public List<Long> getRemindCheckNode() {
		return remindCheckNode;
	}

	public void setRemindCheckNode(List<Long> remindCheckNode) {
		this.remindCheckNode = remindCheckNode;
	}

	/**
	 * Uses the yyyy-MM-dd HH:mm pattern, so seconds are dropped when written and input must follow
	 * that minute-level layout.
	 */
	public LocalDateTime getAutoStartTime() {
		return autoStartTime;
	}

	public void setAutoStartTime(LocalDateTime autoStartTime) {
		this.autoStartTime = autoStartTime;
	}

	public long getCcReceiveContextId() {
		return ccReceiveContextId;
	}

	public void setCcReceiveContextId(long ccReceiveContextId) {
		this.ccReceiveContextId = ccReceiveContextId;
	}

	public long getReceiveContextId() {
		return receiveContextId;
	}

	public void setReceiveContextId(long receiveContextId) {
		this.receiveContextId = receiveContextId;
	}

	public Integer getCustomLogType() {
		return customLogType;
	}

	public void setCustomLogType(Integer customLogType) {
		this.customLogType = customLogType;
	}

	public Integer getCustomOperateTypeCode() {
		return customOperateTypeCode;
	}

	public void setCustomOperateTypeCode(Integer customOperateTypeCode) {
		this.customOperateTypeCode = customOperateTypeCode;
	}

	public boolean isNeedWfBack() {
		return needWfBack;
	}

	public void setNeedWfBack(boolean needWfBack) {
		this.needWfBack = needWfBack;
	}

	/**
	 * An int kept beside the boolean needWfBack; it is 0 until set, and this class does not limit
	 * its values.
	 */
	public int getNeedWfBackAfterCalculate() {
		return needWfBackAfterCalculate;
	}

	public void setNeedWfBackAfterCalculate(int needWfBackAfterCalculate) {
		this.needWfBackAfterCalculate = needWfBackAfterCalculate;
	}

	public WfpFeedBackControlEnum getFeedbackControl() {
		return feedbackControl;
	}

	public void setFeedbackControl(WfpFeedBackControlEnum feedbackControl) {
		this.feedbackControl = feedbackControl;
	}

	public String getHandWrittenSign() {
		return handWrittenSign;
	}

	public void setHandWrittenSign(String handWrittenSign) {
		this.handWrittenSign = handWrittenSign;
	}

	/**
	 * Primitive long ids read 0 when absent from the input.
	 */
	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	/**
	 * Defaults to 0, which the field note marks as PC; no check limits it to the listed values.
	 */
	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	/**
	 * Any string is accepted, including values outside the four listed submit kinds, and it stays
	 * null if never set.
	 */
	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * isTest and isAutoTest are separate flags; setting one leaves the other unchanged.
	 */
	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean test) {
		isTest = test;
	}

	public long getTestOperateUserId() {
		return testOperateUserId;
	}

	public void setTestOperateUserId(long testOperateUserId) {
		this.testOperateUserId = testOperateUserId;
	}

	public long getTestOperateNodeId() {
		return testOperateNodeId;
	}

	public void setTestOperateNodeId(long testOperateNodeId) {
		this.testOperateNodeId = testOperateNodeId;
	}

	/**
	 * The first call replaces a null map with a new HashMap and stores it, so callers can put
	 * entries without a null check; later calls return that same map, and
	 * setAllRequestParams(null) makes the next call create a fresh empty one.
	 */
	public Map<String, Object> getAllRequestParams() {
		if(allRequestParams==null){
			allRequestParams =new HashMap<>();
		}
		return allRequestParams;
	}

	public void setAllRequestParams(Map<String, Object> allRequestParams) {
		this.allRequestParams = allRequestParams;
	}

	/**
	 * Declared after its accessors; because it is protected, a subclass that reads the field
	 * directly sees null until the getter or setter has filled it.
	 */
	protected Map<String,Object> allRequestParams;

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public long getUserCurrentNodeId() {
		return userCurrentNodeId;
	}

	public void setUserCurrentNodeId(long userCurrentNodeId) {
		this.userCurrentNodeId = userCurrentNodeId;
	}

	public long getOperateTargetNodeId() {
		return operateTargetNodeId;
	}

	public void setOperateTargetNodeId(long operateTargetNodeId) {
		this.operateTargetNodeId = operateTargetNodeId;
	}

	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	public boolean isMonitor() {
		return isMonitor;
	}

	public void setMonitor(boolean monitor) {
		isMonitor = monitor;
	}

	public boolean isAutoTest() {
		return isAutoTest;
	}

	public void setAutoTest(boolean autoTest) {
		isAutoTest = autoTest;
	}

	public boolean isBatch() {
		return isBatch;
	}

	public void setBatch(boolean batch) {
		isBatch = batch;
	}


	public String getBusinessData() {
		return businessData;
	}

	public void setBusinessData(String businessData) {
		this.businessData = businessData;
	}

	/**
	 * Returns false unless setIsCSigned(true) was called, since the primitive field starts as
	 * false.
	 */
	public boolean getIsCSigned() {
		return isCSigned;
	}

	public void setIsCSigned(boolean CSigned) {
		isCSigned = CSigned;
	}

	public boolean isOpenSelectNode() {
		return openSelectNode;
	}

	public void setOpenSelectNode(boolean openSelectNode) {
		this.openSelectNode = openSelectNode;
	}

	public long getCustomBtnId() {
		return customBtnId;
	}

	public void setCustomBtnId(long customBtnId) {
		this.customBtnId = customBtnId;
	}
}
