/*
 * Publishes a fixed, in-memory catalog of two logical tables and their column definitions through
 * the LogicCommonService contract, registered as a Spring bean under an explicit name. allTables
 * builds the two table records with ids "1" and "2". The getFields overloads turn a table id into
 * that table's field list. getTableById finds a table by scanning the output of allTables. Nothing
 * is stored between calls: every method builds new objects each time, so the string ids are the
 * only link between tables and fields, and they must stay consistent across all three methods.
 */
package com.zalmevel.workflow.pathdef.formdesigner.ds.impl;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.ebuilder.datasource.api.entity.LogicTable;
import com.zalmevel.ebuilder.datasource.api.entity.LogicTableQuery;
import com.zalmevel.ebuilder.datasource.api.enums.FieldType;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.FieldQuery;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.TableQuery;
import com.zalmevel.ebuilder.datasource.api.service.LogicCommonService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 逻辑单元服务：字段权限历史数据迁移涉及的工作流信息及差异明细信息
 */
@Service("WfpPermissionTransferLogicCommonService")
public class WfpPermissionTransferLogicCommonServiceImpl implements LogicCommonService {


    /**
     * Ignores tableQuery and applies no paging or filtering, so the page always holds the same two
     * records. Only the records are set on the returned Page; its other properties keep whatever
     * defaults Page gives them.
     */
    public Page<LogicTable> allTables(TableQuery tableQuery) {
        Page<LogicTable> result = new Page<>();
        List<LogicTable> tableList = new ArrayList<>();
        LogicTable workflowInfoTable = new LogicTable();
        // The id "1" is the key that getFields matches on and that getTableById compares against,
        // and the field records for this table repeat it through setTableId. Changing it means
        // changing all of these together.
        workflowInfoTable.setId("1");
        workflowInfoTable.setTableText("字段权限历史数据迁移涉及工作流信息");
        workflowInfoTable.setLableId(285246L);
        workflowInfoTable.setTableType(0);
        workflowInfoTable.setTableAlias("字段权限历史数据迁移涉及工作流信息");
        workflowInfoTable.setGdBySelf(true);
        tableList.add(workflowInfoTable);
        // The second table uses id "2", which selects the second branch in getFields(FieldQuery).
        LogicTable nodePermissionDetailTable = new LogicTable();
        nodePermissionDetailTable.setId("2");
        nodePermissionDetailTable.setTableText("字段权限历史数据迁移差异明细信息");
        nodePermissionDetailTable.setLableId(285247L);
        nodePermissionDetailTable.setTableType(0);
        nodePermissionDetailTable.setTableAlias("字段权限历史数据迁移差异明细信息");
        nodePermissionDetailTable.setGdBySelf(true);
        tableList.add(nodePermissionDetailTable);
        // Both tables are added in a fixed order, "1" then "2", which is also the order
        // getTableById scans them.
        result.setRecords(tableList);
        return result;
    }

    @Override
    public List<LogicField> getFields(String tableId) {
        // Wraps the plain id in a FieldQuery with only sourceId set, so both overloads share one
        // definition path and always return the same fields for the same id.
        FieldQuery fieldQuery = new FieldQuery();
        fieldQuery.setSourceId(tableId);
        return getFields(fieldQuery);
    }

    @Override
    public List<LogicField> getFields(FieldQuery fieldQuery) {
        // A new list is built on every call, so callers may modify it freely. A null or
        // unrecognised sourceId matches neither branch below and returns this list empty. A null
        // fieldQuery fails on the next line.
        List<LogicField> result = new ArrayList<>();
        String tableId = fieldQuery.getSourceId();
        // Table "1" yields three fields. Field ids are the table id followed by the field's
        // position: table "1" with positions 1, 2 and 3 gives "11", "12" and "13".
        if ("1".equals(tableId)) {
            LogicField workflowDesc = new LogicField();
            workflowDesc.setId("11");
            workflowDesc.setDbFieldType(FieldType.STRING.value());
            workflowDesc.setField("workflowDesc");
            workflowDesc.setFieldText("工作流名称");
            workflowDesc.setLableId(22276L);
            workflowDesc.setFieldType(FieldType.STRING);
            workflowDesc.setTableId("1");
            // workflowDesc is the only field in either table marked as the main primary key. Every
            // other field sets this flag to false.
            workflowDesc.setMainPrimaryKey(true);
            workflowDesc.setMainField(true);
            workflowDesc.setModule("workflow");
            result.add(workflowDesc);
            LogicField workflowStatus = new LogicField();
            workflowStatus.setId("12");
            workflowStatus.setDbFieldType(FieldType.STRING.value());
            workflowStatus.setField("workflowStatus");
            workflowStatus.setFieldText("工作流状态");
            workflowStatus.setLableId(56125L);
            workflowStatus.setFieldType(FieldType.STRING);
            workflowStatus.setTableId("1");
            workflowStatus.setMainPrimaryKey(false);
            workflowStatus.setMainField(true);
            workflowStatus.setModule("workflow");
            result.add(workflowStatus);
            // The field name and label here are the same as on field "210" of table "2". A record
            // in one table can therefore be matched to the other by workflowId.
            LogicField workflowId = new LogicField();
            workflowId.setId("13");
            workflowId.setDbFieldType(FieldType.STRING.value());
            workflowId.setField("workflowId");
            workflowId.setFieldText("工作流id");
            workflowId.setLableId(72879L);
            workflowId.setFieldType(FieldType.STRING);
            workflowId.setTableId("1");
            workflowId.setMainPrimaryKey(false);
            workflowId.setMainField(true);
            workflowId.setModule("workflow");
            result.add(workflowId);
        }
        // This is a separate if rather than an else-if. The two ids cannot both match, so at most
        // one branch adds fields.
        if ("2".equals(tableId)) {
            // Table "2" yields eleven fields in a fixed order: nine diff columns with ids "21" to
            // "29", then workflowId and nodeId.
            LogicField fieldName = new LogicField();
            fieldName.setId("21");
            fieldName.setDbFieldType(FieldType.STRING.value());
            fieldName.setField("fieldName");
            fieldName.setFieldText("字段");
            fieldName.setLableId(59790L);
            fieldName.setFieldType(FieldType.STRING);
            fieldName.setTableId("2");
            fieldName.setMainPrimaryKey(false);
            fieldName.setMainField(true);
            fieldName.setModule("workflow");
            result.add(fieldName);
            LogicField dataKey = new LogicField();
            dataKey.setId("22");
            dataKey.setDbFieldType(FieldType.STRING.value());
            dataKey.setField("dataKey");
            dataKey.setFieldText("数据key");
            dataKey.setLableId(283522L);
            dataKey.setFieldType(FieldType.STRING);
            dataKey.setTableId("2");
            dataKey.setMainPrimaryKey(false);
            dataKey.setMainField(true);
            dataKey.setModule("workflow");
            result.add(dataKey);
            // The "before" columns come as three pairs: node permission, PC and mobile layout
            // attributes, and PC and mobile final permission. Each pair's label ids run on
            // consecutively from 283523.
            LogicField beforePermission = new LogicField();
            beforePermission.setId("23");
            beforePermission.setDbFieldType(FieldType.STRING.value());
            beforePermission.setField("beforePermission");
            beforePermission.setFieldText("迁移前-节点字段权限");
            beforePermission.setLableId(283523L);
            beforePermission.setFieldType(FieldType.STRING);
            beforePermission.setTableId("2");
            beforePermission.setMainPrimaryKey(false);
            beforePermission.setMainField(true);
            beforePermission.setModule("workflow");
            result.add(beforePermission);
            LogicField beforePcViewAttr = new LogicField();
            beforePcViewAttr.setId("24");
            beforePcViewAttr.setDbFieldType(FieldType.STRING.value());
            beforePcViewAttr.setField("beforePcViewAttr");
            beforePcViewAttr.setFieldText("迁移前-布局属性-PC端");
            beforePcViewAttr.setLableId(283524L);
            beforePcViewAttr.setFieldType(FieldType.STRING);
            beforePcViewAttr.setTableId("2");
            beforePcViewAttr.setMainPrimaryKey(false);
            beforePcViewAttr.setMainField(true);
            beforePcViewAttr.setModule("workflow");
            result.add(beforePcViewAttr);
            LogicField beforeMobileViewAttr = new LogicField();
            beforeMobileViewAttr.setId("25");
            beforeMobileViewAttr.setDbFieldType(FieldType.STRING.value());
            beforeMobileViewAttr.setField("beforeMobileViewAttr");
            beforeMobileViewAttr.setFieldText("迁移前-布局属性-移动端");
            beforeMobileViewAttr.setLableId(283525L);
            beforeMobileViewAttr.setFieldType(FieldType.STRING);
            beforeMobileViewAttr.setTableId("2");
            beforeMobileViewAttr.setMainPrimaryKey(false);
            beforeMobileViewAttr.setMainField(true);
            beforeMobileViewAttr.setModule("workflow");
            result.add(beforeMobileViewAttr);
            LogicField beforePcFinal = new LogicField();
            beforePcFinal.setId("26");
            beforePcFinal.setDbFieldType(FieldType.STRING.value());
            beforePcFinal.setField("beforePcFinal");
            beforePcFinal.setFieldText("迁移前-最终权限-PC端");
            beforePcFinal.setLableId(283526L);
            beforePcFinal.setFieldType(FieldType.STRING);
            beforePcFinal.setTableId("2");
            beforePcFinal.setMainPrimaryKey(false);
            beforePcFinal.setMainField(true);
            beforePcFinal.setModule("workflow");
            result.add(beforePcFinal);
            LogicField beforeMobileFinal = new LogicField();
            beforeMobileFinal.setId("27");
            beforeMobileFinal.setDbFieldType(FieldType.STRING.value());
            beforeMobileFinal.setField("beforeMobileFinal");
            beforeMobileFinal.setFieldText("迁移前-最终权限-移动端");
            beforeMobileFinal.setLableId(283527L);
            beforeMobileFinal.setFieldType(FieldType.STRING);
            beforeMobileFinal.setTableId("2");
            beforeMobileFinal.setMainPrimaryKey(false);
            beforeMobileFinal.setMainField(true);
            beforeMobileFinal.setModule("workflow");
            result.add(beforeMobileFinal);
            LogicField afterPermission = new LogicField();
            afterPermission.setId("28");
            afterPermission.setDbFieldType(FieldType.STRING.value());
            afterPermission.setField("afterPermission");
            afterPermission.setFieldText("迁移后-节点字段权限");
            afterPermission.setLableId(283528L);
            afterPermission.setFieldType(FieldType.STRING);
            afterPermission.setTableId("2");
            afterPermission.setMainPrimaryKey(false);
            afterPermission.setMainField(true);
            afterPermission.setModule("workflow");
            result.add(afterPermission);
            // After migration there is only one final-permission column, covering PC and mobile
            // together, where before there were two. The diff table therefore has fewer "after"
            // columns than "before" columns.
            LogicField afterPermissionFinal = new LogicField();
            afterPermissionFinal.setId("29");
            afterPermissionFinal.setDbFieldType(FieldType.STRING.value());
            afterPermissionFinal.setField("afterPermissionFinal");
            afterPermissionFinal.setFieldText("迁移后-最终权限（PC/移动端）");
            afterPermissionFinal.setLableId(283529L);
            afterPermissionFinal.setFieldType(FieldType.STRING);
            afterPermissionFinal.setTableId("2");
            afterPermissionFinal.setMainPrimaryKey(false);
            afterPermissionFinal.setMainField(true);
            afterPermissionFinal.setModule("workflow");
            result.add(afterPermissionFinal);
            LogicField workflowId = new LogicField();
            // Position 10 is joined as text, so "2" plus "10" gives "210". The id is a string
            // rather than a number, and as a string "210" sorts before "22".
            workflowId.setId("210");
            workflowId.setDbFieldType(FieldType.STRING.value());
            workflowId.setField("workflowId");
            workflowId.setFieldText("工作流id");
            workflowId.setLableId(72879L);
            workflowId.setFieldType(FieldType.STRING);
            workflowId.setTableId("2");
            workflowId.setMainPrimaryKey(false);
            workflowId.setMainField(true);
            workflowId.setModule("workflow");
            // Only this field and nodeId set a usage, "query". They are the two fields of table
            // "2" that are not diff columns.
            workflowId.setUsage("query");
            result.add(workflowId);
            LogicField nodeId = new LogicField();
            // Position 11 gives "211" by the same string-joining rule.
            nodeId.setId("211");
            nodeId.setDbFieldType(FieldType.STRING.value());
            nodeId.setField("nodeId");
            nodeId.setFieldText("节点id");
            nodeId.setLableId(70186L);
            nodeId.setFieldType(FieldType.STRING);
            nodeId.setTableId("2");
            nodeId.setMainPrimaryKey(false);
            nodeId.setMainField(true);
            nodeId.setModule("workflow");
            nodeId.setUsage("query");
            result.add(nodeId);
        }
        // For ids other than "1" and "2", the list comes back empty rather than null.
        return result;
    }

    @Override
    public LogicTable getTableById(LogicTableQuery logicTableQuery) {
        // tableId must be non-null. The comparison below calls equals on it, so a null id throws
        // NullPointerException unless the table list is empty, and it never is.
        String tableId = logicTableQuery.getTableId();
        // The table list is rebuilt on each lookup. An empty TableQuery is enough because
        // allTables does not read it.
        Page<LogicTable> logicTablePage = allTables(new TableQuery());
        for (LogicTable table: logicTablePage.getRecords()) {
            if (tableId.equals(table.getId())) {
                return table;
            }
        }
        // Any id other than "1" or "2" returns null, so callers must check for null before using
        // the result.
        return null;
    }
}
