/*
 * Packs the lookup arguments for a layout sign-opinion display config: the workflow, node, layout
 * and component key, the source title and whether a print template exists. Instances come from the
 * nested Builder, which collects values in its own fields and copies them into a fresh DTO only
 * when build() is called; the plain setters remain usable too.
 */
package com.zalmevel.workflow.common.dto.signshow;

import java.io.Serializable;

public class WfpLayoutSignShowConfigRpcParamsDto implements Serializable {

    //流程id
    private long workflowId;

    //节点id
    private long nodeId;

    //布局id 没有时为0
    private long layoutId;

    //签章组件key
    private String componentKey;

    // 签字意见title 传给源签
    private String source;

    // 是否有打印模板
    private boolean hasPrintTemplate;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isHasPrintTemplate() {
        return hasPrintTemplate;
    }

    public void setHasPrintTemplate(boolean hasPrintTemplate) {
        this.hasPrintTemplate = hasPrintTemplate;
    }

    /**
     * Gives the same result as Builder.aWfpLayoutSignShowConfigRpcParamsDto(). These two methods
     * are the only ways to get a Builder, because its constructor is private.
     */
    public static Builder Build() {
        return new Builder();
    }

    /**
     * Any with-call that is skipped leaves that value at its Java default, so an unset layoutId
     * becomes 0, the no-layout value, unset strings stay null, and hasPrintTemplate stays false.
     */
    public final static class Builder {
        private long workflowId;
        private long nodeId;
        private long layoutId;
        private String componentKey;
        private String source;
        private boolean hasPrintTemplate;

        private Builder() {
        }

        public static Builder aWfpLayoutSignShowConfigRpcParamsDto() {
            return new Builder();
        }

        public Builder withWorkflowId(long workflowId) {
            this.workflowId = workflowId;
            return this;
        }

        public Builder withNodeId(long nodeId) {
            this.nodeId = nodeId;
            return this;
        }

        public Builder withLayoutId(long layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder withComponentKey(String componentKey) {
            this.componentKey = componentKey;
            return this;
        }

        public Builder withSource(String source) {
            this.source = source;
            return this;
        }

        public Builder withHasPrintTemplate(boolean hasPrintTemplate) {
            this.hasPrintTemplate = hasPrintTemplate;
            return this;
        }

        /**
         * Each call makes a new DTO from the builder's current values, so one builder can produce
         * several objects, and later with-calls do not change objects already built.
         */
        public WfpLayoutSignShowConfigRpcParamsDto build() {
            WfpLayoutSignShowConfigRpcParamsDto wfpLayoutSignShowConfigRpcParamsDto = new WfpLayoutSignShowConfigRpcParamsDto();
            wfpLayoutSignShowConfigRpcParamsDto.setWorkflowId(workflowId);
            wfpLayoutSignShowConfigRpcParamsDto.setNodeId(nodeId);
            wfpLayoutSignShowConfigRpcParamsDto.setLayoutId(layoutId);
            wfpLayoutSignShowConfigRpcParamsDto.setComponentKey(componentKey);
            wfpLayoutSignShowConfigRpcParamsDto.setSource(source);
            wfpLayoutSignShowConfigRpcParamsDto.setHasPrintTemplate(hasPrintTemplate);
            return wfpLayoutSignShowConfigRpcParamsDto;
        }
    }
}
