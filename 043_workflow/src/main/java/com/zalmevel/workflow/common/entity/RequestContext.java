/*
 * Pairs a WeaUser with a tenant key; both are fixed at construction because there are no setters.
 */
package com.zalmevel.workflow.common.entity;

import com.zalmevel.workflow.common.entity.org.WeaUser;

public class RequestContext {

  private WeaUser user;
  private String tenantKey;

  public RequestContext(WeaUser user, String tenantKey) {
    this.user = user;
    this.tenantKey = tenantKey;
  }

  /**
   * Takes the tenant key from the user, so a null user throws NullPointerException here.
   */
  public RequestContext(WeaUser user) {
    this.user = user;
    this.tenantKey = user.getTenantKey();
  }

  public WeaUser getUser() {
    return user;
  }

  public String getTenantKey() {
    return tenantKey;
  }
}
