package com.zalmevel.workflow.common.entity.forecast;

import java.io.Serializable;

import lombok.Data;

@Data
public class FinishInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String showName;
    private String value;
    private boolean hasTip;
    private String tipInfo;
}
