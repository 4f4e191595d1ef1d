// Stand-in for the platform's FunctionCategoryEntity (com.zalmevel.ebuilder.common.module.designer.entity); not this product's code.
package com.zalmevel.ebuilder.common.module.designer.entity;

import lombok.Data;
import java.util.List;

import java.io.Serializable;

@Data
public class FunctionCategoryEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private Integer showOrder;
    private List<FunctionEntity> functions;
}
