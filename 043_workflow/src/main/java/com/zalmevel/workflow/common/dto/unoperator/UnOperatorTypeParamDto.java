package com.zalmevel.workflow.common.dto.unoperator;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Query parameters of the un-operators of several requests, limited to the given un-operator types
 * (UnOperaterTypeEnum codes "0".."6") instead of the user's saved display types.
 */
@Data
public class UnOperatorTypeParamDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean pageAble;

    private Integer size;

    private List<Long> requestIds;

    private Integer readMark;

    private Boolean includeOfs;

    private List<String> typeList;
}
