/*
 * Contract to initialize one security level and validity per tenant.
 */
package com.zalmevel.workflow.application.seclevel.service;

public interface WfSecLevelInitService {

    boolean initSecLevel(Integer secLevel, String secValidity, String tenantKey);
}
