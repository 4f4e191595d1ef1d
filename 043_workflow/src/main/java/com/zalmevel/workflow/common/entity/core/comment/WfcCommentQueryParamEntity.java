package com.zalmevel.workflow.common.entity.core.comment;

import java.util.Map;

import lombok.Data;

@Data
public class WfcCommentQueryParamEntity {

    private long requestId;
    private int pageNo;
    private int pageSize;
    private int datatype;

    private Map<String,Object> appendParams;
}
