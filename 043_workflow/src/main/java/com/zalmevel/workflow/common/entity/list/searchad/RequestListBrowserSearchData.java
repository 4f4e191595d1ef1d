package com.zalmevel.workflow.common.entity.list.searchad;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestListBrowserSearchData implements Serializable {

    private String id;
    private long idLong;
    private String name;
}
