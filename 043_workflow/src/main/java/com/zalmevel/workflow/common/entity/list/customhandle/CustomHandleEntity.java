/*
 * Bundles a user id, a tenant key and a page id into one serializable value, either built empty
 * and filled by setters or filled at once by the three-argument constructor.
 */
package com.zalmevel.workflow.common.entity.list.customhandle;

import java.io.Serializable;

public class CustomHandleEntity implements Serializable {
	private static final long serialVersionUID = 5480121859766785720L;

	/**
	 * 用户
	 */
	private long userId;

	/**
	 * 租户
	 */
	private String tenantKey;

	/**
	 * 页面
	 */
	private String pageUid;

	public CustomHandleEntity() {
	}

	/**
	 * Arguments go user, tenant, page; the last two are both Strings, so swapping them still
	 * compiles.
	 */
	public CustomHandleEntity(long userId, String tenantKey, String pageUid) {
		this.userId = userId;
		this.tenantKey = tenantKey;
		this.pageUid = pageUid;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public String getPageUid() {
		return pageUid;
	}

	public void setPageUid(String pageUid) {
		this.pageUid = pageUid;
	}

}
