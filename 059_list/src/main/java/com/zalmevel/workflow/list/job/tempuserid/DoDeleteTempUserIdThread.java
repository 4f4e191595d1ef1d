/*
 * A LocalRunnable task that carries a group id and a tenant key, both set once by the constructor,
 * for its execute step.
 */
package com.zalmevel.workflow.list.job.tempuserid;

import com.zalmevel.common.threadPool.entity.LocalRunnable;

public class DoDeleteTempUserIdThread extends LocalRunnable {
    private long groupId;
    private String tenantKey;
    public DoDeleteTempUserIdThread(long groupId, String tenantKey) {
        this.groupId = groupId;
        this.tenantKey = tenantKey;
    }
    public void execute() throws Exception {
    }
}
