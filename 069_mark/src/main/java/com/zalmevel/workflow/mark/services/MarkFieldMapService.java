/*
 * Builds the mark field mapping edit table from a parameter map, and saves a list of mappings
 * passed in another map.
 */
package com.zalmevel.workflow.mark.services;

import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;

import java.util.Map;

public interface MarkFieldMapService {
    EditTableEntity<Map<String, Object>> getMarkFieldMapEditTable(Map<String, Object> paramMap);

    Boolean saveMarkFieldMapList(Map<String, Object> paramMap);
}
