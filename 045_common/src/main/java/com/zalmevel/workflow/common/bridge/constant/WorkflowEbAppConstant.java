/*
 * Holds string constants for bridged app settings: the two scopes a form application can apply by
 * (workflow id or form id), two app group names and the default app name.
 */
package com.zalmevel.workflow.common.bridge.constant;

import java.io.Serializable;

public class WorkflowEbAppConstant implements Serializable {

    /**
     * 根据表单应用类型，应用范围：workflowId
     */
    public static final String REFTYPE_WORKFLOWID = "workflowId";
    /**
     * 根据表单应用类型，应用范围：formId
     */
    public static final String REFTYPE_FORMID = "formId";

    /**
     * 流程应用的分组名称
     */
    public static final String GROUP_EBUILDERWORKFLOW = "ebuilderworkflow";
    /**
     * 卡片应用的分组名称
     */
    public static final String GROUP_EBUILDERCARD = "ebuildercard";
    /**
     * 默认应用
     */
    public static final String EB_DEFAULT_APP = "defaultApp";

}
