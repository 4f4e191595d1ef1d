/*
 * Catalogues exportable list types. Each entry ties a list category and sub-category to a code, a
 * label id and a description. It also names a service class and method, per the field docs for
 * loading data, and a class for the exported data. Callers look an entry up by its category pair,
 * and only one entry, for the monitor list, is defined.
 */
package com.zalmevel.workflow.list.constant;

import com.zalmevel.workflow.list.manager.export.data.WflExportDefaultData;
import com.zalmevel.workflow.list.services.impl.RequestListDataServiceImpl;

import java.util.Arrays;

public enum WflExportListTypeEnum {

    /**
     * Code 2001, category 2001 and sub-category 0; the lookup below uses only the category and
     * sub-category.
     */
    List_MONITOR_MAIN(2001, 2001, 0, 56905, "流程监控", RequestListDataServiceImpl.class, "getMonitorListData",
            WflExportDefaultData.class);
    private int code;
    /**
     * 列表类别
     */
    private int typeId;
    /**
     * 子类别
     */
    private int typeDescId;
    /**
     * 标题
     */
    private int lableId;
    /**
     * 描述
     */
    private String desc;
    /**
     * 业务加载
     */
    private Class serviceClass;
    /**
     * 方法名
     */
    private String functionName;

    /**
     * 导出数据类
     */
    private Class exportDataClass;

    WflExportListTypeEnum(int code, int typeId, int typeDescId, int lableId, String desc, Class serviceClass,
                          String functionName, Class exportDataClass) {
        this.code = code;
        this.typeId = typeId;
        this.typeDescId = typeDescId;
        this.lableId = lableId;
        this.desc = desc;
        this.serviceClass = serviceClass;
        this.functionName = functionName;
        this.exportDataClass = exportDataClass;
    }

    /**
     * Scans the constants in declaration order and returns the first whose category and
     * sub-category both match, or null if none does. For example, (2001, 0) yields
     * List_MONITOR_MAIN and (2001, 1) yields null, so callers must handle null.
     */
    public static WflExportListTypeEnum getWflExportListTypeEnum(int typeId, int typeDescId) {
        return Arrays.stream(WflExportListTypeEnum.values()).filter(item ->
                typeId == item.typeId && typeDescId == item.getTypeDescId())
                .findFirst().orElse(null);
    }

    public int getCode() {
        return code;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getTypeDescId() {
        return typeDescId;
    }

    public int getLableId() {
        return lableId;
    }

    public String getDesc() {
        return desc;
    }

    public Class getServiceClass() {
        return serviceClass;
    }

    public String getFunctionName() {
        return functionName;
    }

    public Class getExportDataClass() {
        return exportDataClass;
    }
}
