// Stand-in for the platform's FunctionTabEntity (com.zalmevel.ebuilder.common.module.designer.entity); not this product's code.
package com.zalmevel.ebuilder.common.module.designer.entity;

import lombok.Data;
import java.util.List;

import java.io.Serializable;

@Data
public class FunctionTabEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String content;
    private List<FunctionCategoryEntity> data;
}
