/*
 * Maps a print-template setting onto the wfp_print_template table for ElogTransform, carrying two
 * string values through plain accessors.
 */
package com.zalmevel.workflow.common.entity.printrelate;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

@ElogTransform(tablename = "wfp_print_template", name = "审批打印管关联设置别熬", labelId = 122060)
public class WfPrintTemplateLog implements Serializable {


    @ElogTransform(name = "模板名称", labelId = 105544)
    private String referenceNode;


    //读取节点显示布局设置
    @ElogTransform(name = "读取节点显示布局设置", labelId = -1)
    private String signConfigReadNode;


    public String getSignConfigReadNode() {
        return signConfigReadNode;
    }

    public void setSignConfigReadNode(String signConfigReadNode) {
        this.signConfigReadNode = signConfigReadNode;
    }

    /**
     * Sets only referenceNode, so signConfigReadNode stays null until its setter is called.
     */
    public WfPrintTemplateLog(String referenceNode) {
        this.referenceNode = referenceNode;
    }

    public WfPrintTemplateLog() {

    }

    public String getReferenceNode() {
        return referenceNode;
    }

    public void setReferenceNode(String referenceNode) {
        this.referenceNode = referenceNode;
    }

}
