/*
 * Names the two export file formats, xlsx and csv, each with its extension string and a Chinese
 * description.
 */
package com.zalmevel.workflow.common.constant.report;

public enum WfrExportType {
    /*xlsx*/
    XLSX("xlsx", "xlsx格式导出"),
    /*csv*/
    CSV("csv", "csv格式导出");

    private String type;
    private String desc;

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    WfrExportType(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
