/*
 * Holds the string constant showWorkflowType so callers share one spelling of that key.
 */
package com.zalmevel.workflow.list.constant;

public class WflBrowserConstant {

    public static final String SHOW_WORKFLOW_TYPE = "showWorkflowType";

}
