/*
 * Packages one request-list build task: a task type, a tenant key, an optional sharding table, and
 * one of four payloads (delete, add, update operate info, update base info). Each narrow
 * constructor sets exactly one payload plus the type, and optionally the tenant, leaving the other
 * three payloads null, so which payload is non-null depends on the constructor used. Only the
 * seven-argument constructor or setShardingTable sets shardingTable. Nothing here checks that the
 * payload matches taskType or that only one payload is set.
 */
package com.zalmevel.workflow.common.entity.list.builddata;

import com.zalmevel.workflow.common.constant.list.builddata.RequestListBuildDataTaskTypeEnum;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;

import java.io.Serializable;

public class RequestBuildDataTaskEntity implements Serializable {


  private static final long                 serialVersionUID= 4846479958513570027L;

  /**
   * The two- and three-argument constructors set at most one of the four payload fields; the
   * setters and the seven-argument constructor can set several.
   */
  private RequestListDeleteRequestEntity    deleteRequest;

  private RequestListAddRequestEntity       addRequest;

  private RequestListUpdateOperateInfoEntity  updateOperateInfo;

  private RequestListUpdateBaseInfoEntity     updateBaseInfo;

  /**
   * Enum tag for the kind of build task; it is null after the no-argument constructor.
   */
  private RequestListBuildDataTaskTypeEnum  taskType;

  /**
   * Null when a two-argument constructor is used.
   */
  private String                            tenantKey;

  /**
   * Left null by every constructor except the seven-argument one.
   */
  private WorkflowTimeShardingTableEnum shardingTable;

  /**
   * Leaves every field null, so all fields must be filled through setters.
   */
  public RequestBuildDataTaskEntity() {
  }


  /**
   * These overloads differ only by the payload's static type, so a bare null first argument is
   * ambiguous and will not compile; cast it to the wanted payload type.
   */
  public RequestBuildDataTaskEntity(RequestListDeleteRequestEntity deleteRequest,
      RequestListBuildDataTaskTypeEnum taskType) {
    this.deleteRequest = deleteRequest;
    this.taskType = taskType;
  }

  /**
   * Same as the two-argument form, but also records the tenant key.
   */
  public RequestBuildDataTaskEntity(RequestListDeleteRequestEntity deleteRequest,
      RequestListBuildDataTaskTypeEnum taskType, String tenantKey) {
    this.deleteRequest = deleteRequest;
    this.taskType = taskType;
    this.tenantKey = tenantKey;
  }

  public RequestBuildDataTaskEntity(RequestListAddRequestEntity addRequest,
      RequestListBuildDataTaskTypeEnum taskType) {
    this.addRequest = addRequest;
    this.taskType = taskType;
  }

  public RequestBuildDataTaskEntity(RequestListAddRequestEntity addRequest,
      RequestListBuildDataTaskTypeEnum taskType, String tenantKey) {
    this.addRequest = addRequest;
    this.taskType = taskType;
    this.tenantKey = tenantKey;
  }

  public RequestBuildDataTaskEntity(RequestListUpdateOperateInfoEntity updateOperateInfo,
      RequestListBuildDataTaskTypeEnum taskType) {
    this.updateOperateInfo = updateOperateInfo;
    this.taskType = taskType;
  }

  public RequestBuildDataTaskEntity(RequestListUpdateOperateInfoEntity updateOperateInfo,
      RequestListBuildDataTaskTypeEnum taskType, String tenantKey) {
    this.updateOperateInfo = updateOperateInfo;
    this.taskType = taskType;
    this.tenantKey = tenantKey;
  }

  public RequestBuildDataTaskEntity(RequestListUpdateBaseInfoEntity updateBaseInfo,
      RequestListBuildDataTaskTypeEnum taskType) {
    this.updateBaseInfo = updateBaseInfo;
    this.taskType = taskType;
  }


  public RequestBuildDataTaskEntity(RequestListUpdateBaseInfoEntity updateBaseInfo,
      RequestListBuildDataTaskTypeEnum taskType, String tenantKey) {
    this.updateBaseInfo = updateBaseInfo;
    this.taskType = taskType;
    this.tenantKey = tenantKey;
  }

  /**
   * Sets every field directly with no checks; any payload may be null, and several may be set
   * together.
   */
  public RequestBuildDataTaskEntity(RequestListDeleteRequestEntity deleteRequest,
                                    RequestListAddRequestEntity addRequest,
                                    RequestListUpdateOperateInfoEntity updateOperateInfo,
                                    RequestListUpdateBaseInfoEntity updateBaseInfo,
                                    RequestListBuildDataTaskTypeEnum taskType,
                                    String tenantKey, WorkflowTimeShardingTableEnum shardingTable) {
    this.deleteRequest = deleteRequest;
    this.addRequest = addRequest;
    this.updateOperateInfo = updateOperateInfo;
    this.updateBaseInfo = updateBaseInfo;
    this.taskType = taskType;
    this.tenantKey = tenantKey;
    this.shardingTable = shardingTable;
  }


  public RequestListDeleteRequestEntity getDeleteRequest() {
    return deleteRequest;
  }

  public void setDeleteRequest(RequestListDeleteRequestEntity deleteRequest) {
    this.deleteRequest = deleteRequest;
  }

  public RequestListAddRequestEntity getAddRequest() {
    return addRequest;
  }

  public void setAddRequest(RequestListAddRequestEntity addRequest) {
    this.addRequest = addRequest;
  }

  public RequestListUpdateOperateInfoEntity getUpdateOperateInfo() {
    return updateOperateInfo;
  }

  public void setUpdateOperateInfo(RequestListUpdateOperateInfoEntity updateOperateInfo) {
    this.updateOperateInfo = updateOperateInfo;
  }

  public RequestListUpdateBaseInfoEntity getUpdateBaseInfo() {
    return updateBaseInfo;
  }

  public void setUpdateBaseInfo(RequestListUpdateBaseInfoEntity updateBaseInfo) {
    this.updateBaseInfo = updateBaseInfo;
  }

  public RequestListBuildDataTaskTypeEnum getTaskType() {
    return taskType;
  }

  public void setTaskType(RequestListBuildDataTaskTypeEnum taskType) {
    this.taskType = taskType;
  }


  public String getTenantKey() {
    return tenantKey;
  }

  public void setTenantKey(String tenantKey) {
    this.tenantKey = tenantKey;
  }

  public WorkflowTimeShardingTableEnum getShardingTable() {
    return shardingTable;
  }

  public void setShardingTable(WorkflowTimeShardingTableEnum shardingTable) {
    this.shardingTable = shardingTable;
  }

  /**
   * shardingTable is not printed. Each payload appears through its own toString, and the tenant
   * key is quoted, so a null key shows as 'null'.
   */
  @Override
  public String toString() {
    return "RequestBuildDataTaskEntity{" +
        "deleteRequest=" + deleteRequest +
        ", addRequest=" + addRequest +
        ", updateOperateInfo=" + updateOperateInfo +
        ", updateBaseInfo=" + updateBaseInfo +
        ", taskType=" + taskType +
        ", tenantKey='" + tenantKey + '\'' +
        '}';
  }
}
