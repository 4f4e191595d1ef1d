/*
 * Holds one node-to-layout link, a node id and name with a layout id and name. The class-level
 * ElogTransform gives the table name wfp_node_form_relate, a display name and label id 97232.
 */
package com.zalmevel.workflow.common.entity.formdef;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

@ElogTransform(tablename = "wfp_node_form_relate", name = "节点表单关联关系表", labelId = 97232)
public class WfFormLayoutLog implements Serializable {

    private Long nodeId;

    private Long layoutId;

    private String nodeName;

    /**
     * Only this field carries its own ElogTransform display name. The other three fields are not
     * annotated.
     */
    @ElogTransform(name = "布局名称")
    private String layoutName;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }
}
