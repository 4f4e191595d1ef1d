/*
 * Serializable holder for a custom tab's PC and mobile links, tied to a tab configuration row
 * through tabConfigId and optionally to a workflow; the ids are Long, so an unset id reads as null
 * rather than 0.
 */
package com.zalmevel.workflow.engine.pathset.entity.flowpage;

import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * 类<code>WfpTabCustomLinkEntity</code>功能
 * <p/>
 * 自定义页签自定义链接设置
 *
 */
public class WfpTabCustomLinkEntity extends BaseEntity implements Serializable {

    /** pc链接 */
    private String pcUrl;

    /** 移动链接 */
    private String mobileUrl;


    /** 页签配置表对应id */
    private Long tabConfigId;

    /**
     * Left null by the no-argument and three-argument constructors; only the four-argument
     * constructor or the setter fills it.
     */
    private Long workflowId;


    public WfpTabCustomLinkEntity() {
    }

    /**
     * Takes the two links and then the tab config id; both links are Strings, so passing them in
     * swapped order still compiles.
     */
    public WfpTabCustomLinkEntity(String pcUrl, String mobileUrl, Long tabConfigId) {
        this.pcUrl = pcUrl;
        this.mobileUrl = mobileUrl;
        this.tabConfigId = tabConfigId;
    }

    public WfpTabCustomLinkEntity(String pcUrl, String mobileUrl, Long tabConfigId,Long workflowId) {
        this.pcUrl = pcUrl;
        this.mobileUrl = mobileUrl;
        this.tabConfigId = tabConfigId;
        this.workflowId = workflowId;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public Long getTabConfigId() {
        return tabConfigId;
    }

    public void setTabConfigId(Long tabConfigId) {
        this.tabConfigId = tabConfigId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }
}
