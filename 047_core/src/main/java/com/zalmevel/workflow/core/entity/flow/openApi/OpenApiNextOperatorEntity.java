/*
 * Holds one operator who will receive a request at the next node. It records the user, the agent
 * acting for them, the countersign order and group, where the user came from, the round and form
 * log ids at arrival, and the auto-approve flag. It has no logic, so callers set each field and
 * read it back.
 */
package com.zalmevel.workflow.core.entity.flow.openApi;

import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;

public class OpenApiNextOperatorEntity {
  /**
   * Primitive ids such as this default to 0 when not set.
   */
  private long userId;
  private String userName;
  private UserType userType;
  //如果是代理人
  private long agentUserId;
  private String agentUserName;
  /**
   * Accessed through isAgent() and setAgent(), so bean tools such as Jackson see the property as
   * "agent".
   */
  private boolean isAgent;
  //会签顺序
  private SignOrder signOrder;
  //操作人来源
  private OperateUserSourceEnum userSource;
  private long arrivalRoundId;//到达时的轮次id
  private long formOperateLogId;//到达时的表单操作日志id
  /**
   * A long value stored as given and defaulting to 0. No grouping rule is enforced here.
   */
  private long signGroup;
  /**
   * The accessors isAutoApprove() and setAutoApprove() make the bean property name "autoApprove".
   */
  private boolean isAutoApprove;//节点自动审批标识

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public UserType getUserType() {
    return userType;
  }

  public void setUserType(UserType userType) {
    this.userType = userType;
  }

  public long getAgentUserId() {
    return agentUserId;
  }

  public void setAgentUserId(long agentUserId) {
    this.agentUserId = agentUserId;
  }

  public String getAgentUserName() {
    return agentUserName;
  }

  public void setAgentUserName(String agentUserName) {
    this.agentUserName = agentUserName;
  }

  public boolean isAgent() {
    return isAgent;
  }

  public void setAgent(boolean agent) {
    isAgent = agent;
  }

  public SignOrder getSignOrder() {
    return signOrder;
  }

  public void setSignOrder(SignOrder signOrder) {
    this.signOrder = signOrder;
  }

  public OperateUserSourceEnum getUserSource() {
    return userSource;
  }

  public void setUserSource(OperateUserSourceEnum userSource) {
    this.userSource = userSource;
  }

  public long getArrivalRoundId() {
    return arrivalRoundId;
  }

  public void setArrivalRoundId(long arrivalRoundId) {
    this.arrivalRoundId = arrivalRoundId;
  }

  public long getFormOperateLogId() {
    return formOperateLogId;
  }

  public void setFormOperateLogId(long formOperateLogId) {
    this.formOperateLogId = formOperateLogId;
  }

  public long getSignGroup() {
    return signGroup;
  }

  public void setSignGroup(long signGroup) {
    this.signGroup = signGroup;
  }

  public boolean isAutoApprove() {
    return isAutoApprove;
  }

  public void setAutoApprove(boolean autoApprove) {
    isAutoApprove = autoApprove;
  }
}
