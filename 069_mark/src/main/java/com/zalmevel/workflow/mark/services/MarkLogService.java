/*
 * Declares search forms and WeaTable lists for mark logs and for reserved-number logs, each built
 * from a parameter map. It also declares writing a whole list of MarkLogEntity items through
 * addMarkRecord.
 */
package com.zalmevel.workflow.mark.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.mark.entity.MarkLogEntity;

import java.util.List;
import java.util.Map;

public interface MarkLogService {

    WeaForm getMarkLogSearchCondition(Map<String,Object> params);

    WeaForm getMarkReservedLogSearchCondition(Map<String, Object> params);

    WeaTable getMarkLogDataList(Map<String, Object> paramMap);

    WeaTable getMarkReservedLogDataList(Map<String, Object> paramMap);

    boolean addMarkRecord(List<MarkLogEntity> markLogEntityList);

}
