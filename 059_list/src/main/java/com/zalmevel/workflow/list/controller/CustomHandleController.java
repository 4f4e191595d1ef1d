/*
 * Holds only a private helper that resolves the custom-handle service for the current user through
 * ServiceUtil; the class has no Spring annotations or request mappings.
 */
package com.zalmevel.workflow.list.controller;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.CustomHandleService;
import com.zalmevel.workflow.list.services.impl.CustomHandleServiceImpl;

public class CustomHandleController {
    private CustomHandleService getCustomHandleService() {
        return (CustomHandleService) ServiceUtil.getService(CustomHandleServiceImpl.class,
                OrgUtil.getCurrentUser());
    }
}
