// Stand-in for the platform's FormFieldSearchEntity (com.zalmevel.common.form.searchentity); not this product's code.
package com.zalmevel.common.form.searchentity;

import lombok.Getter;
import lombok.Setter;
import java.util.List;

import java.io.Serializable;

public class FormFieldSearchEntity implements Serializable {
    @Getter @Setter private Integer isDelete;
    @Getter @Setter private Long formId;
    @Getter @Setter private List<Long> fieldIdList;
    @Getter @Setter private String fieldName;
    @Getter @Setter private List<String> componentKeyList;
    @Getter @Setter private Boolean containsComplexAndPanel;
    @Getter @Setter private Boolean containsComplex;
    /** Whether complex (composite) fields are wanted in the result. */
    @Getter @Setter private Boolean needComplexField;
    @Getter @Setter private String browserType;
    @Getter @Setter private String browserModule;
    @Getter @Setter private Long subFormId;
    @Getter @Setter private Boolean containsPanel;
    @Getter @Setter private List<String> panelComponentKeyList;
    @Getter @Setter private List<Long> permissionIds;
    @Getter @Setter private Long multipleLayoutId;

    /** The business record (e.g. the workflow) the search is made for. */
    @Getter @Setter private Long targetId;
}
