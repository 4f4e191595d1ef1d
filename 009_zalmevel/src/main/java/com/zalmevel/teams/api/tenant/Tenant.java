package com.zalmevel.teams.api.tenant;

import java.io.Serializable;
import java.util.Date;

/**
 * 租户
 */
public interface Tenant extends Serializable {

	String getTenantKey();

	String getTenantName();

	Date getDateCreated();
}
