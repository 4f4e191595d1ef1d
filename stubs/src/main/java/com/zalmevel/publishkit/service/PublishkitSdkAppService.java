// Stand-in for the publish kit (app packaging) service; not this product's code.
package com.zalmevel.publishkit.service;

/** Finds the low-code app a workflow or form belongs to. */
public interface PublishkitSdkAppService {

    /** The app id of the object (relateType "workflowId" or "formId"), or "" when it belongs to none. */
    String getAppId(long relateId, String relateType, String tenantKey);
}
