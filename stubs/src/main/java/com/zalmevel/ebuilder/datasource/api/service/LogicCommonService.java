// Stand-in for the platform data-source service's logic-unit SPI; not this product's code.
package com.zalmevel.ebuilder.datasource.api.service;

import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.ebuilder.datasource.api.entity.LogicTable;
import com.zalmevel.ebuilder.datasource.api.entity.LogicTableQuery;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.FieldQuery;

import java.util.List;

/** A logic unit describes its tables and their fields to the data-source engine. */
public interface LogicCommonService {

    List<LogicField> getFields(String tableId);

    List<LogicField> getFields(FieldQuery fieldQuery);

    LogicTable getTableById(LogicTableQuery logicTableQuery);
}
