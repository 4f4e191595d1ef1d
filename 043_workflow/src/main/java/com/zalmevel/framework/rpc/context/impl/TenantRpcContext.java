package com.zalmevel.framework.rpc.context.impl;

import com.zalmevel.teams.security.context.UserContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Tenant and employee carried by the current thread into the calls it makes (the RPC context).
 * A target tenant key or target employee id, once set, is what the thread's calls run as until
 * it is removed. Values live per thread, so a pooled thread must remove what it set.
 */
public class TenantRpcContext {

    private static final String TARGET_TENANT_KEY = "targetTenantKey";
    private static final String EMPLOYEE_ID = "employeeId";
    private static final String TARGET_EMPLOYEE_ID = "targetEmployeeId";
    private static final String ETEAMS_ID = "eteamsId";

    private static final ThreadLocal<Map<String, String>> CONTEXT = ThreadLocal.withInitial(HashMap::new);

    private TenantRpcContext() {
    }

    public static String getTenantKey() {
        return CONTEXT.get().get(TARGET_TENANT_KEY);
    }

    public static void setTargetTenantKey(String tenantKey) {
        put(TARGET_TENANT_KEY, tenantKey);
    }

    public static void removeTargetTenantKey() {
        CONTEXT.get().remove(TARGET_TENANT_KEY);
    }

    /**
     * The target employee id when one is set, otherwise the employee id attached to the context, otherwise the
     * signed-in employee of the thread (UserContext), whom a signed-in request carries into its calls.
     */
    public static String getEmployeeId() {
        Map<String, String> context = CONTEXT.get();
        String target = context.get(TARGET_EMPLOYEE_ID);
        String attached = target != null ? target : context.get(EMPLOYEE_ID);
        if (attached == null) {
            Long signedIn = UserContext.getCurrentEmpId();
            attached = signedIn == null ? null : String.valueOf(signedIn);
        }
        return attached;
    }

    public static void setEmployeeId(String employeeId) {
        put(EMPLOYEE_ID, employeeId);
    }

    public static void setAttachmentEmployeeId(String employeeId) {
        put(EMPLOYEE_ID, employeeId);
    }

    public static void setTargetEmployeeId(String employeeId) {
        put(TARGET_EMPLOYEE_ID, employeeId);
    }

    public static void removeTargetEmployeeId() {
        CONTEXT.get().remove(TARGET_EMPLOYEE_ID);
    }

    public static String getEteamsId() {
        return CONTEXT.get().get(ETEAMS_ID);
    }

    private static void put(String key, String value) {
        if (value == null) {
            CONTEXT.get().remove(key);
        } else {
            CONTEXT.get().put(key, value);
        }
    }
}
