package com.zalmevel.teams.api.tenant;

import lombok.Data;

import java.util.Date;

/**
 * 租户信息, as the tenant service sends it.
 */
@Data
public class TenantImpl implements Tenant {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String tenantKey;

	private String tenantName;

	private TenantStatus status;

	private AuthenticationStatus authenticationStatus;

	private int maxLicense;

	private int usedLicense;

	private Date dateCreated;
}
