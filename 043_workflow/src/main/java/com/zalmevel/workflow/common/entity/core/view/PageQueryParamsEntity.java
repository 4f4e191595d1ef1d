package com.zalmevel.workflow.common.entity.core.view;


import java.util.Map;
import lombok.Data;

import java.io.Serializable;

@Data
public class PageQueryParamsEntity implements Serializable {

    private String status;
    private int operateRound;
    private int currentPage;
    private int pageCount;
    private Map<String,Object> params;
    private boolean forecast;
}
