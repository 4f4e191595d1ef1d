/*
 * Declares mark field operations: saving fields from a parameter map, building the field edit
 * table of a mark definition within a workflow, an add form and its rows, and previews for a user
 * of all fields or of one definition's fields.
 */
package com.zalmevel.workflow.mark.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.common.component.form.WeaForm;

import java.util.List;
import java.util.Map;

public interface MarkFieldService {

    boolean saveMarkField(Map<String,Object> params);

    Map<String, Object> getMarkFieldEditTable(long markDefId, long workflowId);

    /**
     *
     * @param markDefId
     * @param workflowId
     * @param userId 替代人id
     * @param userName 替代人名称
     * @return
     */
    Map<String, Object> getMarkFieldEditTable(long markDefId, long workflowId, Long userId, String userName);

    WeaForm getMarkFieldAddForm(long markDefId);

    List<Map<String, Object>> getMarkFieldAddData(Map<String, Object> params);


    Map<String, Object> getAllMarkFieldPreviewList(Map<String, Object> params, WeaUser user);

    Map<String, Object> getMarkFieldPreviewByMarkDefId(Map<String, Object> params, WeaUser user);
}
