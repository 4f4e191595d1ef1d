package com.zalmevel.workflow.common.cfg.masterslave;

import org.apache.shardingsphere.api.util.ShardingEnvironmentConstant;
import org.apache.shardingsphere.core.route.router.masterslave.DatabaseThreadLocalTool;

/**
 * Sends the current thread's queries to the slave database (read-only work such as scans and
 * lists) and back to the master. Without master-slave routing switched on, switchSlave does nothing.
 */
public class MasterSlaveDatabaseUtil {

    private static final String SLAVE = "slave";

    /** From now on this thread reads from the slave database. */
    public static void switchSlave() {
        if (ShardingEnvironmentConstant.openMasterSlave) {
            DatabaseThreadLocalTool.getStringThreadLocal().set(SLAVE);
        }
    }

    /** This thread goes back to the default (master) database. */
    public static void removeMasterSlave() {
        DatabaseThreadLocalTool.getStringThreadLocal().remove();
    }
}
