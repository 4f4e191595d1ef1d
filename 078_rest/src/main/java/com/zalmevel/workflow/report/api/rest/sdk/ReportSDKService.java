/*
 * Declares the calls that report code makes into other modules, covering organisation detachment,
 * logic table and field lookup, field options, custom field parsing, batch value conversion and
 * logic SQL generation; no state or call order is fixed here.
 */
package com.zalmevel.workflow.report.api.rest.sdk;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.ebuilder.datasource.api.dto.FieldOptionQueryDto;
import com.zalmevel.ebuilder.datasource.api.entity.FieldOption;
import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.ebuilder.datasource.api.entity.LogicTable;
import com.zalmevel.ebuilder.datasource.api.entity.LogicTableQuery;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.DynamicParamDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * 调用其他模块方法的接口
 */
public interface ReportSDKService {

    Boolean updateDefDetachOrg(@Param("affiliationId") Long affiliationId,@Param("tenantKey") String tenantKey);

    /**
     * Takes a raw where clause string with currTab and pageSize for paging.
     */
    Page<LogicTable> allTables(String whereClause, Integer currTab, Integer pageSize);

    List<LogicField> getFields(String tableCode);

    LogicTable getTableById(LogicTableQuery query);

    List<FieldOption> getFieldOption(FieldOptionQueryDto filedOption);

    List<Map<String,Object>> parseCustomField(List<Map<String,Object>> list,String billId);

    /**
     * Takes a map of keys to string sets, with the calling employee, and returns a nested string
     * map.
     */
    Map<String, Map<String, String>> batchSelectConvertNew(Map<String, Set<String>> convertParams, SimpleEmployee user);

    /**
     * Returns the logic SQL as a String, built from a table id, target field ids and dynamic
     * parameters.
     */
    String generateLogicSql(String tableId, Set<String> targetAppFieldIds, DynamicParamDto dynamicParam);
}
