package com.zalmevel.workflow.common.dto.orgicon;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class DSAllResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long count;
    private Integer current;
    private List<DSCommonResultEntity> list;
    private Integer size;
}
