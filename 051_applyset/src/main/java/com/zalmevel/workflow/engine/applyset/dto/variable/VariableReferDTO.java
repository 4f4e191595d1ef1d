/*
 * Extends the variable-reference entity with a scene description string carried alongside each
 * reference record's inherited fields.
 */
package com.zalmevel.workflow.engine.applyset.dto.variable;

import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableReferEntity;

public class VariableReferDTO extends WfpVariableReferEntity {
    /**
     * 场景名称
     */
    private String sceneDesc;

    public String getSceneDesc() {
        return sceneDesc;
    }

    public void setSceneDesc(String sceneDesc) {
        this.sceneDesc = sceneDesc;
    }
}
