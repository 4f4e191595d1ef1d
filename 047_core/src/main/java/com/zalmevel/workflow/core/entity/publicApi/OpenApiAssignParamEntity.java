/*
 * Carries the inputs of a transfer call through the open API: acting user, request id, the node
 * the to-do sits on, the target node, receiver and log ids packed as comma-separated strings, and
 * a signing remark. It is a plain bean with no defaults or checks, so every field is null until
 * set.
 */
package com.zalmevel.workflow.core.entity.publicApi;

/**
 * 转办openApi 参数实体
 *
 */

public class OpenApiAssignParamEntity {

   /**
    * 用户id
    */
   private Long userid;

   /**
    * 流程请求id
    */
   private Long requestId;

   /**
    * 当前待办所处的节点id
    */
   private Long userCurrentNodeId;

   /**
    * 转办到下一个节点的id
    */
   private Long nextNodeId;

   /**
    * 转办的接收人ids "1,2,3" 格式
    */
   private String receiveUserIds;
   /**
    * 转办日志ids "1,2,3" 格式
    */
   private String assignLogIds;

   /**
    * 签字意见
    */
   private String remark;

   public Long getUserid() {
      return this.userid;
   }
   public void setUserid(Long userid) {
      this.userid = userid;
   }
   public Long getRequestId() {
      return this.requestId;
   }
   public void setRequestId(Long requestId) {
      this.requestId = requestId;
   }
   public Long getUserCurrentNodeId() {
      return this.userCurrentNodeId;
   }
   public void setUserCurrentNodeId(Long userCurrentNodeId) {
      this.userCurrentNodeId = userCurrentNodeId;
   }
   public Long getNextNodeId() {
      return this.nextNodeId;
   }
   public void setNextNodeId(Long nextNodeId) {
      this.nextNodeId = nextNodeId;
   }
   /**
    * Returned exactly as stored, e.g. "1,2,3"; splitting and validating the ids is left to
    * callers, and null or empty passes through unchanged.
    */
   public String getReceiveUserIds() {
      return this.receiveUserIds;
   }
   public void setReceiveUserIds(String receiveUserIds) {
      this.receiveUserIds = receiveUserIds;
   }
   public String getAssignLogIds() {
      return this.assignLogIds;
   }
   /**
    * Same comma-separated format as receiveUserIds, stored without parsing.
    */
   public void setAssignLogIds(String assignLogIds) {
      this.assignLogIds = assignLogIds;
   }
   public String getRemark() {
      return this.remark;
   }
   public void setRemark(String remark) {
      this.remark = remark;
   }
   
}
