/*
 * Maps export job statuses to integer codes, i18n label ids and Chinese descriptions, and turns a
 * stored code back into a constant. The codes are 0 to 5 plus 50. The async doing states reuse
 * DOING's label 110271, and ASYNC_FILE_WAITING reuses WAITING's 110270.
 */
package com.zalmevel.workflow.common.constant.report;

import java.util.Arrays;

public enum ExportStatusEnum {
    WAITING(0, 110270,"等待中"),
    SUCCESS(1, 98853,"导出成功"),
    DOING(2, 110271,"导出中"),
    FAILURE(3, 98854,"导出失败"),
    ASYNC_DOC_DOING(4,110271,"(异步文档)导出中"),
    ASYNC_FILE_DOING(5,110271,"(异步文件)导出中"),
    ASYNC_FILE_WAITING(50,110270,"(异步文件)等待中");

    private int statusCode;

    private int labelId;
    private String statusDesc;

    ExportStatusEnum(int statusCode,int labelId, String statusDesc) {
        this.statusCode = statusCode;
        this.labelId = labelId;
        this.statusDesc = statusDesc;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public static ExportStatusEnum getExportStatusEnum(int statusCode) {
        // Scans values() in order, and any unmatched code, such as 6 or -1, resolves to WAITING
        // rather than null.
        return Arrays.stream(ExportStatusEnum.values()).filter(item -> statusCode == item.statusCode).findFirst().orElse(WAITING);
    }
}
