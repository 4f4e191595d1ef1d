/*
 * Holds one audit record of an operation on a flow request: who acted and from which client
 * address, on which menu object and node, and the record-detail and comment ids before and after
 * the change, plus resolved display names. It is a plain mutable bean with a default constructor
 * and one getter and setter per field, so callers fill it field by field and nothing is checked.
 * When Jackson writes it, every long id field is emitted as a JSON string and the operation time
 * uses the yyyy-MM-dd HH:mm:ss pattern, while the create and update times follow the mapper's
 * default handling.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.FlowOpinionOperateTypeEnum;

import java.time.LocalDateTime;

/**
 * Primitive long ids default to 0 when never set, so an id of 0 cannot be told apart from an
 * absent one; deleteType and sourceType are Integer and stay null until set.
 */
public class RequestLogModifyLogEntity {

	private static final long  serialVersionUID = 161421924439045L;
	/**
	 * 主键
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long id;
	/**
	 * 流程编号
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long requestId;
	/**
	 * 操作开始时间
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime operateDatetime;
	/**
	 * 操作人ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long operatorId;
	/**
	 *  菜单类型
	 */
	private FlowOpinionOperateTypeEnum operateType;
	/**
	 * 菜单id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long operatorObjectId;
	/**
	 * 节点id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long operatorNode;
	/**
	 * 客户端ip
	 */
	private String clientIp;
	/**
	 * 当前详细节点id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long nowRecordDetailId;
	/**
	 * 操作前详细节点id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long oldRecordDetailId;
	/**
	 * 当前意见ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long nowCommentId;
	/**
	 * 操作前意见id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long oldCommentId;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 操作用户部门id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long operatorDept;
	/**
	 * 创建时间
	 */
	private LocalDateTime createTime;
	/**
	 * 更新时间
	 */
	private LocalDateTime updateTime;
	/**
	 * 创建人id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long creator;
	/**
	 * 是否被删除
	 */
	private Integer deleteType;
	/**
	 * 租户key
	 */
	private String tenantKey;
	/**
	 * 操作人姓名
	 */
	private String operatorName;
	/**
	 * 菜单类型名称
	 */
	private String operateTypeName;
	/**
	 * 菜单名称
	 */
	private String operateObjectName;
	/**
	 * 节点名称
	 */
	private String operateNodeName;

	/**
	 * Has no serializer annotation, so it is written as a JSON number or null; this class gives
	 * its values no meaning and accepts any Integer.
	 */
	private Integer sourceType;

	public Integer getSourceType() {
		return sourceType;
	}

	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Written as a string by ToStringSerializer: an id of 9007199254740993 becomes
	 * "9007199254740993", which a client that parses JSON numbers as doubles could not hold
	 * exactly.
	 */
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getRequestId() {
		return requestId;
	}
	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	/**
	 * Serialized with the yyyy-MM-dd HH:mm:ss pattern, so fractional seconds are dropped in JSON
	 * and input must follow the same layout.
	 */
	public LocalDateTime getOperateDatetime() {
		return operateDatetime;
	}
	public void setOperateDatetime(LocalDateTime operateDatetime) {
		this.operateDatetime = operateDatetime;
	}
	public long getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}
	/**
	 * The enum value and its readable label in operateTypeName are separate fields that this class
	 * does not keep in step, so callers must set both.
	 */
	public FlowOpinionOperateTypeEnum getOperateType() {
		return operateType;
	}
	public void setOperateType(FlowOpinionOperateTypeEnum operateType) {
		this.operateType = operateType;
	}
	public long getOperatorObjectId() {
		return operatorObjectId;
	}
	public void setOperatorObjectId(long operatorObjectId) {
		this.operatorObjectId = operatorObjectId;
	}
	public long getOperatorNode() {
		return operatorNode;
	}
	public void setOperatorNode(long operatorNode) {
		this.operatorNode = operatorNode;
	}
	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	/**
	 * The now/old pairs of record-detail and comment ids hold the state after and before the
	 * operation; either side reads 0 if it was never filled in.
	 */
	public long getNowRecordDetailId() {
		return nowRecordDetailId;
	}

	public void setNowRecordDetailId(long nowRecordDetailId) {
		this.nowRecordDetailId = nowRecordDetailId;
	}
	public long getOldRecordDetailId() {
		return oldRecordDetailId;
	}
	public void setOldRecordDetailId(long oldRecordDetailId) {
		this.oldRecordDetailId = oldRecordDetailId;
	}
	public long getNowCommentId() {
		return nowCommentId;
	}
	public void setNowCommentId(long nowCommentId) {
		this.nowCommentId = nowCommentId;
	}
	public long getOldCommentId() {
		return oldCommentId;
	}
	public void setOldCommentId(long oldCommentId) {
		this.oldCommentId = oldCommentId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public long getOperatorDept() {
		return operatorDept;
	}
	public void setOperatorDept(long operatorDept) {
		this.operatorDept = operatorDept;
	}
	/**
	 * Unlike operateDatetime, createTime and updateTime carry no JsonFormat, so their JSON form
	 * depends on how the mapper is set up for LocalDateTime.
	 */
	public LocalDateTime getCreateTime() {
		return createTime;
	}
	public void setCreateTime(LocalDateTime createTime) {
		this.createTime = createTime;
	}
	public LocalDateTime getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(LocalDateTime updateTime) {
		this.updateTime = updateTime;
	}
	public long getCreator() {
		return creator;
	}
	public void setCreator(long creator) {
		this.creator = creator;
	}
	/**
	 * Stays null until set; this class does not limit it to particular codes.
	 */
	public Integer getDeleteType() {
		return deleteType;
	}
	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}
	/**
	 * No format or null check is applied to the tenant key.
	 */
	public String getTenantKey() {
		return tenantKey;
	}
	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	public String getOperateTypeName() {
		return operateTypeName;
	}
	public void setOperateTypeName(String operateTypeName) {
		this.operateTypeName = operateTypeName;
	}
	public String getOperateObjectName() {
		return operateObjectName;
	}
	public void setOperateObjectName(String operateObjectName) {
		this.operateObjectName = operateObjectName;
	}
	public String getOperateNodeName() {
		return operateNodeName;
	}
	public void setOperateNodeName(String operateNodeName) {
		this.operateNodeName = operateNodeName;
	}

}
