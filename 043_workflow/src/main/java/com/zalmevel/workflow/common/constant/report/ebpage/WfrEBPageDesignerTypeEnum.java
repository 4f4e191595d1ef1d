/*
 * Enum of page designer types with a lookup that turns a string into a constant by its name,
 * ignoring case.
 */
package com.zalmevel.workflow.common.constant.report.ebpage;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum WfrEBPageDesignerTypeEnum {

    /***
     * 自定义报表
     */
    EB_CUSTOM_REPORT;

    /**
     * Null or unknown input returns null; "eb_custom_report" still matches EB_CUSTOM_REPORT
     * because StringUtils.equalsIgnoreCase ignores case.
     */
    public static WfrEBPageDesignerTypeEnum getWfrEBPageDesignerTypeEnum(String designerType) {
        return Arrays.stream(WfrEBPageDesignerTypeEnum.values())
                .filter(item -> StringUtils.equalsIgnoreCase(item.name(), designerType))
                .findFirst().orElse(null);
    }
}
