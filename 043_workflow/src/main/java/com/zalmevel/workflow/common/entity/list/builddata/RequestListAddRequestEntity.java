/*
 * Describes an add-request task: the request list rows to add, plus the insertTodo flag.
 */
package com.zalmevel.workflow.common.entity.list.builddata;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;

import java.io.Serializable;
import java.util.List;

public class RequestListAddRequestEntity implements Serializable {


  private static final long                       serialVersionUID= -2400227447444199869L;

  /**
   * Primitive boolean; there is no no-argument constructor, so it is always fixed at construction
   * and changes only through setInsertTodo.
   */
  private boolean                                 insertTodo;

  private List<RequestListDataEntity>             addRequestList;

  /**
   * addRequestList stays null here, so callers must null-check it or call setAddRequestList.
   */
  public RequestListAddRequestEntity(boolean insertTodo) {
    this.insertTodo = insertTodo;
  }

  /**
   * Keeps the caller's list reference, not a copy.
   */
  public RequestListAddRequestEntity(boolean insertTodo, List<RequestListDataEntity> addRequestList) {
    this.insertTodo = insertTodo;
    this.addRequestList = addRequestList;
  }

  public boolean isInsertTodo() {
    return insertTodo;
  }

  public void setInsertTodo(boolean insertTodo) {
    this.insertTodo = insertTodo;
  }

  public List<RequestListDataEntity> getAddRequestList() {
    return addRequestList;
  }

  public void setAddRequestList(List<RequestListDataEntity> addRequestList) {
    this.addRequestList = addRequestList;
  }

  @Override
  public String toString() {
    return "RequestListAddRequestEntity{" +
        "insertTodo=" + insertTodo +
        ", addRequestList=" + addRequestList +
        '}';
  }
}
