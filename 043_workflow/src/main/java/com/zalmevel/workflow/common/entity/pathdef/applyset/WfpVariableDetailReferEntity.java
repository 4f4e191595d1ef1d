/*
 * Extends WfpVariableReferEntity with two plain strings, the detail scene name and a description,
 * which have no defaults or validation. Everything else comes from the parent class.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset;

/**
 * @description 明细关联的变量
 */
public class WfpVariableDetailReferEntity extends WfpVariableReferEntity {

    private String detailSceneName;// 明细名称
    private String detailDesc;// 说明

    public String getDetailSceneName() {
        return detailSceneName;
    }

    public void setDetailSceneName(String detailSceneName) {
        this.detailSceneName = detailSceneName;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }
}
