package com.zalmevel.workflow.core.entity.publicApi;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.time.LocalDateTime;

/**
 * openApi待办发送人信息返回实体
 *
 */

public class OpenApiTodoSenderInfoEntity {

   /**
    * 流程请求id
    */
   @JsonSerialize(using = ToStringSerializer.class)
   private Long requestId;

   /**
    * Unlike requestId and sendTime, this field has no Jackson annotation of its own.
    */
   private OperateRemarkEnum isRemark;

   /**
    * 发送时间
    */
   @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
   private LocalDateTime sendTime;

   /**
    * 发送的节点
    */
   private WfpNodeBaseEntity sendNode;

   /**
    * 发送人
    */
   private WeaUser sender;

   /**
    * @return RequestId return the requestId
    */
   public Long getRequestId() {
      // Still a Long here, but the field's ToStringSerializer writes it to JSON as a string. For
      // example, 123 becomes "123".
      return requestId;
   }

   /**
    * @param requestId the requestId to set
    */
   public void setRequestId(Long requestId) {
      this.requestId = requestId;
   }

   /**
    * @return OperateRemarkEnum return the isRemark
    */
   public OperateRemarkEnum getIsRemark() {
      return isRemark;
   }

   /**
    * @param isRemark the isRemark to set
    */
   public void setIsRemark(OperateRemarkEnum isRemark) {
      this.isRemark = isRemark;
   }

   /**
    * @return LocalDateTime return the sendTime
    */
   public LocalDateTime getSendTime() {
      // Serialized by @JsonFormat as "yyyy-MM-dd HH:mm:ss": seconds precision, with fractions and
      // zone dropped.
      return sendTime;
   }

   /**
    * @param sendTime the sendTime to set
    */
   public void setSendTime(LocalDateTime sendTime) {
      this.sendTime = sendTime;
   }

   /**
    * @return WfpNodeBaseEntity return the sendNode
    */
   public WfpNodeBaseEntity getSendNode() {
      return sendNode;
   }

   /**
    * @param sendNode the sendNode to set
    */
   public void setSendNode(WfpNodeBaseEntity sendNode) {
      this.sendNode = sendNode;
   }

   /**
    * @return WeaUser return the sender
    */
   public WeaUser getSender() {
      return sender;
   }

   /**
    * @param sender the sender to set
    */
   public void setSender(WeaUser sender) {
      this.sender = sender;
   }
}
