package com.zalmevel.workflow.common.constant.report;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * 报表类型
 */
public enum EfficiencyReportType {
    /**
     * Each constant pairs a numeric code, a string key and an i18n label id.
     */
    WFTYPEANALYSE(1,"wfTypeAnalyse", 388253),           // 审批流程分析表
    WFDOINGANALYSE(2,"wfStatAnalyse",388257),           // 审批流程处理数据统计表
    FLOWTILEANALYSE(3,"flowTimeAnalyse",388254),        // 审批流程耗时分析表
    HANDLEREQUESTANALYSE(4,"handleRequestAnalyse",388258),    // 审批流程处理数据历史耗时表
    MOSTOVERTIMEREQUEST(5,"mostOverTimeRequest",388255), // 审批流程超时排行表
    MOSTOVERTIMEPERSON(6,"mostOverTimePerson",388259),         // 各节点操作耗时排行表
    FLOWHANDLEANALYSE(7,"flowHandleAnalyse",21899),           // 审批流程操作分析表
    WFELAPSEDTIMEREPORT(8,"wfElapsedTimeReport",529142),           // 流程耗时统计表
    APPLYSTATISTICSREPORT(9,"wfApplyAnalyse",-1);           // 审批表单申请分布表
    private int code;
    private String name;

    private int label;

    EfficiencyReportType(int code, String name, int label) {
        this.code = code;
        this.name = name;
        this.label = label;
    }

    /**
     * The label is resolved per language and tenant, with an empty string passed as the last
     * argument.
     */
    public String getTypeName(int languageId, String tenant_key) {
        return SystemEnv.getHtmlLabelName(label, languageId, tenant_key, "");
    }

    /**
     * Scans in declaration order and returns the first match. Returns null for unmatched codes
     * such as 10.
     */
    public static EfficiencyReportType getEnumByKey(int code) {
        EfficiencyReportType[] carTypeEnums = values();
        for (EfficiencyReportType enumTest : carTypeEnums) {
            if (enumTest.code == code) {
                return enumTest;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getLabel() {
        return label;
    }
}
