/*
 * Carries a tenant key with a list of request ids and, optionally, a list of user ids for a
 * request list build.
 */
package com.zalmevel.workflow.common.entity.list.builddata;

import java.io.Serializable;
import java.util.List;

public class RequestListBuildDataEntity implements Serializable {


  private static final long   serialVersionUID= -5244641297682455387L;

  private List<Long>          requestidList;

  /**
   * Null whenever the two-argument constructor is used, so readers must null-check it.
   */
  private List<Long>          useridList;

  private String              tenantkey;

  /**
   * Both constructors require the tenant key; there is no no-argument constructor.
   */
  public RequestListBuildDataEntity(List<Long> requestidList, List<Long> useridList, String tenantkey) {
    this.requestidList = requestidList;
    this.useridList = useridList;
    this.tenantkey = tenantkey;
  }

  public RequestListBuildDataEntity(List<Long> requestidList, String tenantkey) {
    this.requestidList = requestidList;
    this.tenantkey = tenantkey;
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

  public String getTenantkey() {
    return tenantkey;
  }

  public void setTenantkey(String tenantkey) {
    this.tenantkey = tenantkey;
  }

  /**
   * Each list prints through its own toString, so a null list shows as null and an empty one as
   * [].
   */
  @Override
  public String toString() {
    return "RequestListBuildDataEntity{" +
        "requestidList=" + requestidList +
        ", useridList=" + useridList +
        ", tenantkey='" + tenantkey + '\'' +
        '}';
  }

}
