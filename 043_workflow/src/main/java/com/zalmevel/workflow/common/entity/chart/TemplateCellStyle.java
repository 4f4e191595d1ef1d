package com.zalmevel.workflow.common.entity.chart;

import lombok.Data;

import java.io.Serializable;

@Data
public class TemplateCellStyle implements Serializable {

    private String cellShape;
    private String strokeStyle;
}
