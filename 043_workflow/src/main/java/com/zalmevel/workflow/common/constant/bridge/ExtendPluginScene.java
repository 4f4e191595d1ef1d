/*
 * Enumerates the scenes in which an extension control can appear, from flow pages to path frames.
 */
package com.zalmevel.workflow.common.constant.bridge;

/**
 * 扩展控件分类类型
 */
public enum ExtendPluginScene {
    FLOW_PAGE,
    PRINT_WEB_PAGE,
    FORM_DESIGN,
    CHART_DESIGN,
    PATH_LIST,
    PATH_ADD,
    /**
     * 流转右侧区域  新增单据
     */
    PATH_FRAME,
    /**
     * 流转右侧区域  新增公文
     */
    PATH_FRAME_ODOCTEXT
}
