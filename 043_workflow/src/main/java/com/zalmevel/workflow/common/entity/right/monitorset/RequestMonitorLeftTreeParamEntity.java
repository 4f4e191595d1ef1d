/*
 * Declares a serializable parameter type that has no fields, only a fixed serialVersionUID.
 */
package com.zalmevel.workflow.common.entity.right.monitorset;

import java.io.Serializable;

/**
 * 流程监控-权限配置左树检索对象
 */
public class RequestMonitorLeftTreeParamEntity implements Serializable {

    private static final long serialVersionUID = 4135279511002861338L;

}
