/*
 * Mutable record of one tenant's module: pay status, seat limit and seats used, probation expiry
 * and outside-user expiry. The module is kept in two forms, the TenantModuleType enum and its name
 * string. Each of the two module setters updates the other form when it can, so callers may set
 * either one.
 */
package com.zalmevel.teams.api.tenant;

import java.beans.Transient;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

public class TenantModuleInfo implements TenantModule {

	private static final long serialVersionUID = 2077731510056343508L;

	/**
	 * 默认的最大的license
	 */
	public static final int DEFAULT_MAX_LICENSE = 25;

	@Getter
	@Setter
	private Long id;

	@Getter
	@Setter
	private String tenantKey;

	@Getter
	private TenantModuleType module;
	
	@Getter
	@Setter
	private String moduleStr;

	@Getter
	@Setter
	private ModulePayStatus status;

	/**
	 * 最多拥有的席位数
	 */
	@Getter
	@Setter
	private int maxLicense = DEFAULT_MAX_LICENSE;
	/**
	 * 已用的席位数
	 */
	@Getter
	@Setter
	private int usedLicense = 0;
	/**
	 * 试用到期时间
	 */
	@Getter
	@Setter
	private Date probationExpire;

	/**
	 * 外部用户有效期
	 */
	@Getter
	@Setter
	private Date outUserDate;

	public TenantModuleInfo() {

	}

	/**
	 * Assigns fields directly, so moduleStr stays null here and is filled only by setModule.
	 */
	public TenantModuleInfo(String tenantKey, TenantModuleType module, ModulePayStatus status) {
		this.tenantKey = tenantKey;
		this.module = module;
		this.status = status;
	}

	public TenantModuleInfo(String tenantKey, String moduleStr, ModulePayStatus status) {
		this.tenantKey = tenantKey;
		this.moduleStr = moduleStr;
		this.status = status;
	}
	public void setModule(TenantModuleType module) {
		this.module = module;
		// A null module leaves the previous moduleStr in place instead of clearing it.
		if(module != null) {
			this.moduleStr = module.name();
		}
	}


	public void setMaxLicense(int maxLicense) {
		this.maxLicense = maxLicense;
	}

	/**
	 * java.beans.Transient marks usedLicense as a transient bean property, which
	 * introspection-based encoders such as XMLEncoder skip.
	 */
	@Transient
	public int getUsedLicense() {
		return usedLicense;
	}

	public void setModuleStr(String moduleStr) {
		this.moduleStr = moduleStr;
		// valueOf runs only after contains accepts the name; for other strings module keeps its
		// earlier value while moduleStr takes the new one.
		if (TenantModuleType.contains(moduleStr)) {
			this.module = TenantModuleType.valueOf(moduleStr);
		}
	}

}
