// Stand-in for the platform's FormSearchEntity (com.zalmevel.common.form.searchentity); not this product's code.
package com.zalmevel.common.form.searchentity;

import lombok.Getter;
import lombok.Setter;
import java.util.List;

import java.io.Serializable;

public class FormSearchEntity implements Serializable {
    @Getter @Setter private Integer isDelete;
    @Getter @Setter private Long formId;
    @Getter @Setter private List<Long> formIdList;
    @Getter @Setter private String formName;
    @Getter @Setter private String tenantKey;
    @Getter @Setter private boolean needMultiLanguage;
    @Getter @Setter private com.zalmevel.common.form.base.FormStatus status;
    /** The form module's name (e.g. "workflow"). */
    @Getter @Setter private String module;
    @lombok.Getter @lombok.Setter private com.zalmevel.common.form.metadata.FormType ownership;
    @lombok.Getter @lombok.Setter private Boolean isMulti;
    @lombok.Getter @lombok.Setter private java.util.List<Long> orgIdList;
}
