/*
 * Carries the parameters for a quick-start request: a flow scope, a map of URL parameters and two
 * Integer switches, isMobile and clientCtrl. All four are null unless the request supplies them.
 */
package com.zalmevel.workflow.common.dto.flowcenter.req;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.Map;

@ApiModel(description = "快速发起参数实体")
public class OverViewQuickApplyReq implements Serializable {
    private String flowScope;

    private Map<String, Object> urlParams;

    /**
     * Integer rather than boolean, so callers compare numbers and must handle null. The getter
     * getIsMobile yields the property name isMobile.
     */
    private Integer isMobile;

    private Integer clientCtrl;

    public String getFlowScope() {
        return flowScope;
    }

    public void setFlowScope(String flowScope) {
        this.flowScope = flowScope;
    }

    /**
     * Returns the stored map itself, so changes made through it are seen by every holder of this
     * request.
     */
    public Map<String, Object> getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(Map<String, Object> urlParams) {
        this.urlParams = urlParams;
    }

    public Integer getIsMobile() {
        return isMobile;
    }

    public void setIsMobile(Integer isMobile) {
        this.isMobile = isMobile;
    }

    public Integer getClientCtrl() {
        return clientCtrl;
    }

    public void setClientCtrl(Integer clientCtrl) {
        this.clientCtrl = clientCtrl;
    }
}
