package com.zalmevel.workflow.common.entity.org;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Filters of a part-time job query; a null or empty list sets no filter.
 */
@Data
public class WeaPartTimeJobParams implements Serializable {

    private List<Long> departmentList;
    private List<Long> positionList;
    private List<Long> subcompanyList;
    private List<Long> superiorIdList;
}
