// Stand-in for the platform's FunctionEntity (com.zalmevel.ebuilder.common.module.designer.entity); not this product's code.
package com.zalmevel.ebuilder.common.module.designer.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class FunctionEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private String example;
    private String remark;
    private Integer showOrder;
    private Long category;
}
