/*
 * Describes a delete-request task: request ids, optional user ids, the tenant, and the deleteTodo
 * flag.
 */
package com.zalmevel.workflow.common.entity.list.builddata;

import java.io.Serializable;
import java.util.List;

public class RequestListDeleteRequestEntity implements Serializable{


  private static final long serialVersionUID = 2152138585413584494L;

  /**
   * Every constructor requires it, so it is always set when the object is built.
   */
  private boolean deleteTodo;

  private List<Long> requestidList;

  private List<Long> useridList;

  private String tenantKey;

  /**
   * Sets only the flag; both lists and the tenant key stay null until their setters are called.
   */
  public RequestListDeleteRequestEntity(boolean deleteTodo) {
    this.deleteTodo = deleteTodo;
  }

  /**
   * Omits useridList, which stays null.
   */
  public RequestListDeleteRequestEntity(List<Long> requestidList, String tenantKey, boolean deleteTodo) {
    this.requestidList = requestidList;
    this.tenantKey = tenantKey;
    this.deleteTodo = deleteTodo;
  }

  /**
   * Stores the given lists directly, not copies, so later changes made by the caller show here.
   */
  public RequestListDeleteRequestEntity(List<Long> requestidList, List<Long> useridList, String tenantKey, boolean deleteTodo) {
    this.requestidList = requestidList;
    this.useridList = useridList;
    this.tenantKey = tenantKey;
    this.deleteTodo = deleteTodo;
  }

  public boolean isDeleteTodo() {
    return deleteTodo;
  }

  public void setDeleteTodo(boolean deleteTodo) {
    this.deleteTodo = deleteTodo;
  }

  public List<Long> getRequestidList() {
    return requestidList;
  }

  public void setRequestidList(List<Long> requestidList) {
    this.requestidList = requestidList;
  }

  public List<Long> getUseridList() {
    return useridList;
  }

  public void setUseridList(List<Long> useridList) {
    this.useridList = useridList;
  }

  public String getTenantKey() {
    return tenantKey;
  }

  public void setTenantKey(String tenantKey) {
    this.tenantKey = tenantKey;
  }

  /**
   * Lists print as null or in bracket form, and the tenant key is quoted, so a null key prints as
   * 'null'.
   */
  @Override
  public String toString() {
    return "RequestListDeleteRequestEntity{" +
        "deleteTodo=" + deleteTodo +
        ", requestidList=" + requestidList +
        ", useridList=" + useridList +
        ", tenantKey='" + tenantKey + '\'' +
        '}';
  }
}
