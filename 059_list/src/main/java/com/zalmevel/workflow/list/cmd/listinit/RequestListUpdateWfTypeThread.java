/*
 * Runnable that carries the arguments for the service's list-scoped workflow-type update. Callers
 * fill the four fields through the setters and then run it, and run passes them unchanged to
 * updateWfType. getInstance hands out one lazily created instance that all its callers share, so a
 * run uses whatever values were set last.
 */
package com.zalmevel.workflow.list.cmd.listinit;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;

import java.util.List;

/**
 * 流程类型更新
 */
public class RequestListUpdateWfTypeThread implements Runnable {

    //单例
    private static RequestListUpdateWfTypeThread requestListUpdateWfTypeThread;

    /**
     * Fields that were never set keep their defaults: 0 for the two ids and null for the list and
     * the tenant key.
     */
    private long oldTypeId;
    private long newTypeId;
    private List<Long> workflowIdList;
    private String tenant_key;

    public void setOldTypeId(long oldTypeId) {
        this.oldTypeId = oldTypeId;
    }

    public void setNewTypeId(long newTypeId) {
        this.newTypeId = newTypeId;
    }

    public void setWorkflowIdList(List<Long> workflowIdList) {
        this.workflowIdList = workflowIdList;
    }

    public void setTenant_key(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    @Override
    public void run() {
        // The service and the current user are resolved on whichever thread calls run, not when
        // the setters were called.
        ServiceUtil.getService(RequestListBuildDataServiceImpl.class, OrgUtil.getCurrentUser()).updateWfType( oldTypeId, newTypeId, workflowIdList,tenant_key  );
    }

     public static RequestListUpdateWfTypeThread getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from creating two instances.
        if (null == requestListUpdateWfTypeThread) {
            synchronized (RequestListUpdateWfTypeThread.class) {
                if (null == requestListUpdateWfTypeThread) {
                    requestListUpdateWfTypeThread = new RequestListUpdateWfTypeThread();
                }
            }
        }
        return requestListUpdateWfTypeThread;
    }
}
