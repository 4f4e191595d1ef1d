/*
 * Implements the to-do remind REST contract without doing any work: adding, updating and deleting
 * a tenant's remind task each ignore their arguments and return false.
 */
package com.zalmevel.workflow.list.api.defimpl.remind;

import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.list.api.rest.remind.WflRequestTodoRemindRest;

public class WflRequestTodoRemindDefImplRest implements WflRequestTodoRemindRest {
    @Override
    public boolean addRemindTask(String tenantKey, WfpTodoRemindConfigEntity remindConfig) {
        return false;
    }

    @Override
    public boolean updateRemindTask(String tenantKey, WfpTodoRemindConfigEntity remindConfig) {
        return false;
    }

    /**
     * Returns false for any tenantKey, including null.
     */
    @Override
    public boolean delRemindTask(String tenantKey) {
        return false;
    }
}
