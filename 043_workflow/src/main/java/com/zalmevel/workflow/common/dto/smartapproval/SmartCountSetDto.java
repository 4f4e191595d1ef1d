package com.zalmevel.workflow.common.dto.smartapproval;

import lombok.Data;

import java.io.Serializable;

/**
 * One smart count of a request: the count's name and its computed value.
 */
@Data
public class SmartCountSetDto implements Serializable {

    private String countName;

    private String countData;
}
