/*
 * Declares saving branch abbreviations and fetching their edit table, both from a parameter map.
 */
package com.zalmevel.workflow.mark.services;

import com.zalmevel.common.component.table.WeaTable;

import java.util.Map;

/**
 * 分部简称设置
 */
public interface SubComService {

    boolean saveSubComAbbrList(Map<String, Object> params);

    WeaTable getSubComAbbrEditTable(Map<String, Object> params);
}
