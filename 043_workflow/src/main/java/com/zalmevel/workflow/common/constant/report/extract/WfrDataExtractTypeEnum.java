/*
 * Enum of data extraction types with a lookup from a string to a constant by exact name.
 */
package com.zalmevel.workflow.common.constant.report.extract;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum WfrDataExtractTypeEnum {

    /***
     * 业务流转数据
     */
    BUSINESS_FLOW_DATA;

    /**
     * Unlike the designer-type lookup this match is case-sensitive, so "business_flow_data"
     * returns null, and so does null input.
     */
    public static WfrDataExtractTypeEnum getWfrDataExtractTypeEnum(String extractType) {
        return Arrays.stream(WfrDataExtractTypeEnum.values())
                .filter(item -> StringUtils.equals(item.name(), extractType))
                .findFirst().orElse(null);
    }
}
