/*
 * Declares reserved mark number operations: adding and updating entries singly or in lists,
 * fetching them by definition id, deleting ids given in a map, the search condition, the current
 * sequence number and code preview, adding a list from parameters, and the code maintenance tree,
 * list and info update.
 */
package com.zalmevel.workflow.mark.services;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;

import java.util.List;
import java.util.Map;

public interface MarkReservedService {

    /**
     * Deprecated single-entry add. addMarkReservedList takes a list of the same entities.
     */
    @Deprecated
    boolean addMarkReserved(MarkReservedEntity markReserved);

    boolean updateMarkReserved(MarkReservedEntity markReserved);

    boolean updateMarkReservedList(List<MarkReservedEntity> markReservedList);

    boolean addMarkReservedList(List<MarkReservedEntity> markReservedList);

    List<MarkReservedEntity> getMarkReservedByworkflowDefId(long defId);

    boolean deleteMarkReserveByIds(Map<String, Object> params);

    WeaSearchCondition getMarkReserveSearchCondition(Map<String,Object> params);

    Map<String, Object> getMarkReserveCurSequenceId(Map<String, Object> params);

    Map<String, Object> getPreviewReserveCodePreview(Map<String, Object> params);

    Map<String, Object> doAddMarkReservedList(Map<String, Object> params);

    List<Map<String, String>> loadCodeMaintenanceTree(Map<String, Object> paramMap);

    WeaTable getCodeMaintenanceList(Map<String, Object> paramMap);

    Boolean updateMarkReserveListInfo(Map<String, Object> paramMap);
}
