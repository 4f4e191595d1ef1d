/*
 * Sets and clears the target tenant in TenantRpcContext. Overloads derive the tenant key from a
 * user id, a WeaUser or a SimpleEmployee. A static flag makes both setting and removal do nothing
 * when it is false.
 */
package com.zalmevel.workflow.common.cfg.sharding;

import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;

/**
 * 分库分表中间件设置当前租户
 */
public class ShardingUtil {

    /**
     * Static and shared by every caller in the class loader; a change through
     * setUseTenantKeyThreadLocal affects all later calls.
     */
    private static boolean useTenantKeyThreadLocal = true;

    /**
     * 设置当前操作的租户
     * @param tenantKey
     */
    public static void setTenantKeyThreadLocal(String tenantKey) {
        if (useTenantKeyThreadLocal) {
            TenantRpcContext.setTargetTenantKey(tenantKey);
        }
    }
    /**
     * 设置当前操作的租户
     * @param userId
     */
    public static void setTenantKeyThreadLocal(Long userId) {
        // The user lookup runs even when the flag is off. A null user from OrgUtil throws
        // NullPointerException here, and nothing catches it.
        String tenantKey = OrgUtil.getUser(userId).getTenantKey();
        setTenantKeyThreadLocal(tenantKey);
    }
    /**
     * 设置当前操作的租户
     * @param user
     */
    public static void setTenantKeyThreadLocal(WeaUser user) {
        // A null user throws NullPointerException before the flag is checked.
        String tenantKey = user.getTenantKey();
        setTenantKeyThreadLocal(tenantKey);
    }
    /**
     * 设置当前操作的租户
     * @param user
     */
    public static void setTenantKeyThreadLocal(SimpleEmployee user) {
        String tenantKey = user.getTenantKey();
        setTenantKeyThreadLocal(tenantKey);
    }

    /**
     * 删除租户
     */
    public static void removeTenantKeyThreadLocal() {
        // Clears only while the flag is on, so turning the flag off between set and remove leaves
        // the tenant in place.
        if(useTenantKeyThreadLocal){
            // Clears the target tenant that setTenantKeyThreadLocal put into the RPC context, and
            // the job key context held by MainThreadTagContainer.
            TenantRpcContext.removeTargetTenantKey();
            MainThreadTagContainer.jobKeyThreadContext.remove();
        }
    }

     /**
     * 是否使用threadlocal
     */
    public static boolean isUseTenantKeyThreadLocal() {
        return useTenantKeyThreadLocal;
    }
     /**
     * 设置是否使用threadlocal
     */
    public static void setUseTenantKeyThreadLocal(boolean bool) {
        ShardingUtil.useTenantKeyThreadLocal = bool;
    }
}
