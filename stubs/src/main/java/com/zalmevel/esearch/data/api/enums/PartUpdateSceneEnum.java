// Stand-in for the search platform's partial-update scene; not this product's code.
package com.zalmevel.esearch.data.api.enums;

/** Which part of a workflow index document a partial update replaces. */
public enum PartUpdateSceneEnum {
    WORK_FLOW_BASE_INFO("workflow_base_info"),
    WORK_FLOW_DEAL_STATUS("workflow_deal_status");

    private final String sceneType;

    PartUpdateSceneEnum(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getSceneType() {
        return sceneType;
    }
}
