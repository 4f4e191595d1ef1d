/*
 * Declares saving a DeptAbbr list, building its WeaTable edit table and returning the mark pronoun
 * search condition, each from a parameter map.
 */
package com.zalmevel.workflow.mark.services;

import com.zalmevel.common.component.table.WeaTable;

import java.util.Map;

public interface DeptAbbrService {
    boolean saveDeptAbbrList(Map<String, Object> map);

    WeaTable getDeptAbbrEditTable(Map<String, Object> paramMap);

    Map<String, Object> getMarkPronounSearchCondition(Map<String, Object> paramMap);
}
