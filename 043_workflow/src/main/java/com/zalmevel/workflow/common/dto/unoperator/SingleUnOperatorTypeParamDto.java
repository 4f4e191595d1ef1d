package com.zalmevel.workflow.common.dto.unoperator;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Query parameters of the un-operators of one request, limited to the given un-operator types
 * (UnOperaterTypeEnum codes "0".."6").
 */
@Data
public class SingleUnOperatorTypeParamDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean pageAble;

    private Integer size;

    private Long requestId;

    private Integer readMark;

    private Boolean includeOfs;

    private List<String> typeList;
}
