/*
 * Produces a read-only table that lists each system operation type next to its matching opinion
 * (log) type and code, for display as a hint. Rows are built from OperateMappingLogTypeEnum in
 * declaration order, and codes 0 and 42 are merged into one "0/42" row. Column definitions and
 * per-column component props are added beside the data under "operationTypeTable", and their keys
 * match the row map keys.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.operatetype.OperateMappingLogTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 系统操作类型提示
 *
 */
public class GetSystemOperationTypeConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    private OperationTypeUtil operationTypeUtil;

    public GetSystemOperationTypeConfigCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The outer map holds only "operationTypeTable", whose value carries the keys "data",
        // "columns" and "comProps".
        Map<String, Object> resultMap = new HashMap<>();
        Map<String, Object> operationTypeTable = new HashMap<>();

        List<Map<String, Object>> systemOperationTypeMapList = new ArrayList<>();
        
        // Row order follows the enum's declaration order, and the merged row takes the position of
        // code 0.
        for (OperateMappingLogTypeEnum value : OperateMappingLogTypeEnum.values()) {
            Map<String, Object> map = new HashMap<>(4);
            // Code 0 yields the combined row with one shared label for both name columns. Its
            // typeCode is the string "0/42", while other rows hold the numeric code.
            if(value.getCode() == 0){
                //批准/确认（0和42合并为一行）
                map.put("operationTypeName", SystemEnv.getHtmlLabelName(101098, "批准/确认"));
                map.put("logTypeName", SystemEnv.getHtmlLabelName(101098, "批准/确认"));
                map.put("typeCode", "0/42");
                systemOperationTypeMapList.add(map);
            }else if(value.getCode() != 42){
                map.put("operationTypeName", SystemEnv.getHtmlLabelName(value.getOperateTypeNameLabel(),value.getLogTypeName()));
                map.put("logTypeName", SystemEnv.getHtmlLabelName(value.getLogTypeNameLabel(), value.getLogTypeName()));
                map.put("typeCode", value.getCode());
                systemOperationTypeMapList.add(map);
            }
        }

        // The "data" rows use the keys operationTypeName, logTypeName and typeCode, which the
        // column dataIndex values and comProps keys must match.
        operationTypeTable.put("data", systemOperationTypeMapList);
        operationTypeTable.put("columns", getMenuTableColumns());
        operationTypeTable.put("comProps", getMenuTableComprops());
        resultMap.put("operationTypeTable", operationTypeTable);
        return resultMap;
    }

    /**
     * Defines three display columns. Each is read-only, shows no required marker, and uses the
     * same value for dataIndex and comKey, so one row key feeds both the cell and its component.
     */
    private List<Map<String, Object>> getMenuTableColumns() {
        List<Map<String, Object>> columns = new ArrayList<>();
        //1. 操作类型
        Map<String, Object> column = new HashMap<>();
        column = new HashMap<>();
        column.put("title",  SystemEnv.getHtmlLabelName(64900, "操作类型"));
        column.put("dataIndex", "operationTypeName");
        column.put("showRequired", false);
        column.put("readonly", true);
        column.put("comKey", "operationTypeName");
        columns.add(column);
        //2. 对应的意见类型
        column = new HashMap<>();
        column.put("title", SystemEnv.getHtmlLabelName(223316, "对应的意见类型"));
        column.put("dataIndex", "logTypeName");
        column.put("showRequired", false);
        column.put("readonly", true);
        column.put("comKey", "logTypeName");
        columns.add(column);
        //3. 意见类型code值
        column = new HashMap<>();
        column.put("title", SystemEnv.getHtmlLabelName(222732,  "意见类型code值"));
        column.put("dataIndex", "typeCode");
        column.put("showRequired", false);
        column.put("readonly", true);
        column.put("comKey", "typeCode");
        columns.add(column);
        return columns;
    }

    /**
     * Each column's comKey maps to an INPUT component with an empty default; with the columns
     * read-only, these only set how each cell is rendered.
     */
    private Map<String, Object> getMenuTableComprops() {
        Map<String, Object> comPropsMap = new HashMap<>();
        Map<String, Object> comProp = new HashMap<>();
        comProp.put("itemType", "INPUT");
        comProp.put("defaultValue", "");
        comPropsMap.put("operationTypeName", comProp);
        comProp = new HashMap<>();
        comProp.put("itemType", "INPUT");
        comProp.put("defaultValue", "");
        comPropsMap.put("logTypeName", comProp);
        comProp = new HashMap<>();
        comProp.put("itemType", "INPUT");
        comProp.put("defaultValue", "");
        comPropsMap.put("typeCode", comProp);
        return comPropsMap;
    }

}
