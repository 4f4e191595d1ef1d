/*
 * Holds three string constants naming groups; being interface fields, they are implicitly public
 * static final.
 */
package com.zalmevel.workflow.common.entity.list.browser;

public interface BrowserServiceSdkGroup {
    final String WORKFLOW = "workflow";
    final String FNA = "fna";
    final String ODOC = "odoc";
}
