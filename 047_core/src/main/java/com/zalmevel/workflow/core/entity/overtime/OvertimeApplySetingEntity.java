/*
 * Per-tenant pair of switches for overtime handling: whether it is enabled and whether non-working
 * time is skipped. The fields have no logic behind them, and both booleans are false until set.
 */
package com.zalmevel.workflow.core.entity.overtime;

import java.io.Serializable;

public class OvertimeApplySetingEntity implements Serializable {
    private String tenantKey;
    private boolean isOpen;
    private boolean isSkipUnWorkTime;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isSkipUnWorkTime() {
        return isSkipUnWorkTime;
    }

    public void setSkipUnWorkTime(boolean skipUnWorkTime) {
        isSkipUnWorkTime = skipUnWorkTime;
    }
}
