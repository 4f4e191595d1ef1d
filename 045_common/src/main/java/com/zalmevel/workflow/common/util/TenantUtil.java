/*
 * Answers tenant questions for workflow code: whether a tenant has paid for the workflow module,
 * the current tenant's key and name, and whether a tenant falls under the older data-showing rule.
 * The static methods read the tenant from TenantContext. The payment and creation-date checks go
 * through the RemoteTenantService injected into the Spring bean named wfTenantUtil.
 */
package com.zalmevel.workflow.common.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.tenant.TenantModuleType;
import com.zalmevel.teams.security.StringUtils;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.workflow.common.constant.ModuleType;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 获取租户信息
 */
@Component(value = "wfTenantUtil")
public class TenantUtil {

	private static Logger log = LoggerFactory.getLogger(TenantUtil.class);

	/** 激活配置参数 */
	@Value("${spring.profiles.active}")
	public String ACTIVE_PROFILES_PROPERTY;

	@RpcReference
	private RemoteTenantService remoteTenantService;

	/**
	 * 判断租户是否购买了工作流模块
	 */
	public static boolean tenantIsPay(String tenantKey) {
		// Outside the workflow module, every tenant counts as paid.
		if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
			// 用于多模块支撑
			return true;
		}
		boolean isPay = true;
		try {
			// The RPC reference is an instance field, so the static method fetches the
			// wfTenantUtil bean to reach it; any failure, including a null bean, is logged and the
			// default of true stands.
			TenantUtil tenantUtil = SpringBeanUtil.getProxyBean("wfTenantUtil", TenantUtil.class);
			isPay = tenantUtil.remoteTenantService.isPayModule(tenantKey, TenantModuleType.workflow);
		} catch (Exception e) {
			log.error("err", e);
		}
		return isPay;
	}

	/**
	 * 判断当前租户是否购买了工作流模块
	 */
	public static boolean currentTenantIsPay() {
		String currentTenantKey = TenantContext.getCurrentTenant().getTenantKey();
		return tenantIsPay(currentTenantKey);
	}

	/**
	 * 获取租户Key
	 * @return
	 */
	public static String getCurrentTenantKey() {
		String currentTenantKey = TenantContext.getCurrentTenantKey();
		// A null or blank key from the security context falls back to the key carried in the RPC
		// context, which is returned as it is.
		if (currentTenantKey == null || currentTenantKey.trim().length() == 0) {
			currentTenantKey = TenantRpcContext.getTenantKey();
		}
		return currentTenantKey;
	}

	/**
	 * 判断租户是否按历史规则处理<br>
	 * 1、租户Key为空、租户不存在或租户创建时间为空时，默认返回 true  <br>
	 * 2、否则判断租户创建时间，如果早于2023.10.01 则返回true 反之false  <br>
	 * 
	 * @param tenantKey
	 * @return
	 */
	public boolean tenantIsShowDataRule(String tenantKey) {
		if (StringUtils.isEmpty(tenantKey)) {
			return true;
		}
		// Instance method, so only the container-managed bean has remoteTenantService set.
		TenantImpl tenant = remoteTenantService.loadTenant(tenantKey);
		if (tenant == null) {
			return true;
		}
		if (tenant.getDateCreated() == null) {
			return true;
		}
		// 2023-10-01
		Date date = new Date(123, 9, 1);
		// The cutoff built above uses the deprecated Date constructor, which counts the year from
		// 1900 and the month from zero in the JVM's default time zone; a tenant created exactly at
		// the cutoff is not before it and gets false.
		return tenant.getDateCreated().before(date);
	}

	public static String getCurrentTenantName() {
		Tenant tenant = TenantContext.getCurrentTenant();
		String tenantName = null;
		if (tenant != null) {
			tenantName = tenant.getTenantName();
		}
		return tenantName;
	}
}
