package com.zalmevel.workflow.common.dto.smart;

import lombok.Data;

import java.io.Serializable;

/**
 * One checked rule of a smart-approval log: its name, result text, status and process type.
 */
@Data
public class SmartLogDetailDto implements Serializable {

    private String ruleName;

    private String result;

    private String status;

    private Integer processtype;
}
