/*
 * Holds the resolved flow title and browser title, together with two switches saying whether
 * path-level custom titles of each kind are turned on.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import java.io.Serializable;

/**
 * 流程标题配置返回信息
 */
public class WfpFlowPageTitleRpcDto implements Serializable {

    /**
     * 标题
     */
    private String flowPageTitle;
    /**
     * 浏览器标题
     */
    private String pageTitle;
    /**
     * 路径自定义标题是否开启
     */
    private boolean enablePathCustomTitle;
    /**
     * 路径自定义浏览器标题是否开启
     */
    private boolean enablePathCustomPageTitle;

    public String getFlowPageTitle() {
        return flowPageTitle;
    }

    public void setFlowPageTitle(String flowPageTitle) {
        this.flowPageTitle = flowPageTitle;
    }

    /**
     * Both switches are primitive booleans, so they read false until set and cannot be null.
     */
    public boolean isEnablePathCustomTitle() {
        return enablePathCustomTitle;
    }

    public void setEnablePathCustomTitle(boolean enablePathCustomTitle) {
        this.enablePathCustomTitle = enablePathCustomTitle;
    }

    /**
     * pageTitle is the browser title per its field comment, kept apart from flowPageTitle; either
     * may be null.
     */
    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public boolean isEnablePathCustomPageTitle() {
        return enablePathCustomPageTitle;
    }

    public void setEnablePathCustomPageTitle(boolean enablePathCustomPageTitle) {
        this.enablePathCustomPageTitle = enablePathCustomPageTitle;
    }
}
