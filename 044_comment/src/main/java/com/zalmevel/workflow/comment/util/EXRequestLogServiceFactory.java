/*
 * Picks the module-specific ExRequestLogService bean for an entity type. Family checks for CRM,
 * HR, project and market run first. A switch then maps single types to named Spring beans. Any
 * other type gets a new anonymous subclass of the base implementation, whose lookups return null.
 */
package com.zalmevel.workflow.comment.util;

import com.zalmevel.component.base.util.SpringContext;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.utils.ComponentCommonUtils;
import com.zalmevel.workflow.comment.service.ExRequestLogService;
import com.zalmevel.workflow.comment.service.impl.AbstractExRequestLogServiceImpl;

public class EXRequestLogServiceFactory {
    public static ExRequestLogService getExCommentServiceByModule(EntityType module) {

        // The family checks come before the switch, so a type matching one of them never reaches a
        // switch case; if a type matched several checks, the earliest one wins.
        if (ComponentCommonUtils.isCrmModule(module)) {
            return SpringContext.getBean("crmExRequestLogService");
        }
        if (ComponentCommonUtils.isHrModule(module)) {
            return SpringContext.getBean("hrExRequestLogService");
        }
        if (ComponentCommonUtils.isProjectModule(module)) {
            return SpringContext.getBean("projectExRequestLogService");
        }
        if (ComponentCommonUtils.isMarketModule(module)) {
            return SpringContext.getBean("marketExRequestLogServiceImpl");
        }
        // If module is null when it reaches here, switching on it throws NullPointerException.
        switch (module) {

            case app:
                return SpringContext.getBean("appEntityExRequestLogService");
            case document:
                return SpringContext.getBean("docExRequestLogService");
            case formdatareport:
                return SpringContext.getBean("formReportExRequestLogService");
            case performance:
                return SpringContext.getBean("performanceExRequestLogService");
            case blog:
                return SpringContext.getBean("blogExRequestLogService");
            case workreport:
                return SpringContext.getBean("planExRequestLogService");
                //云商店
            case cloudstore:
                return SpringContext.getBean("cloudStoreRequestLogService");
            case odoc: {
                return SpringContext.getBean("odocRequestExtRequestLogService");
            }
            case calendar: {
                return SpringContext.getBean("calendarExRequestLogService");
            }
            case customerService:
                return SpringContext.getBean("customerServiceExRequestLogService");
            // Unmatched types get a new instance on every call, so callers always receive a
            // non-null service, but its names are null.
            default:
                return new AbstractExRequestLogServiceImpl() {
                };
        }
    }
}
