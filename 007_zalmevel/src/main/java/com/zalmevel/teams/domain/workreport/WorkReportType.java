package com.zalmevel.teams.domain.workreport;

/**
 * 工作报告类型
 */
public enum WorkReportType {
    //年度工作报告
    year("年度工作报告"),
    //月工作报告
    month("月工作报告"),
    //周工作报告
    week("周工作报告"),
    //季度工作报告
    season("季度工作报告"),
    //年中报告
    halfYear("年中工作报告");
    /**
     * 描述
     */
    private String description;

    WorkReportType(String description) {
        this.description = description;
    }

    /**
     * 类型描述
     *
     * @return string
     */
    public String getDescription() {
        return description;
    }

    /**
     * 类型名称
     *
     * @return string
     */
    public String getName() {
        // Returns the constant's identifier, e.g. "halfYear", not its description, so renaming a
        // constant changes this value.
        return this.name();
    }
}
