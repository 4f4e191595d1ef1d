package com.zalmevel.workflow.common.entity.list.smartprocess;

import lombok.Data;

import java.io.Serializable;

@Data
public class SmartProcessStatEntity implements Serializable {

    private int id;
    private int cardKey;
    private String contentColor;
    private String mobileIcon;
    private int statCount;
    private String title;
    private String titleColor;
}
