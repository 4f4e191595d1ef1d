package com.zalmevel.workflow.common.entity.formdesigner;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfFormDesignerCompConfig implements Serializable {

    private String compPackage;
    private String title;
    private String type;
    private String fieldKey;
    private String name;
    private String size;
    private String titleLayout;
    private String valueKey;
}
