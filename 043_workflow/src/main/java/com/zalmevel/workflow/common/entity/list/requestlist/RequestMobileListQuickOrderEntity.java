package com.zalmevel.workflow.common.entity.list.requestlist;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestMobileListQuickOrderEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private String id;
    private Boolean use;
}
