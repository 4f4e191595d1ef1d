// Stand-in for the platform's FormCopyEntity (com.zalmevel.common.form.formmanage.entity); not this product's code.
package com.zalmevel.common.form.formmanage.entity;

import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Getter;
import lombok.Setter;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

public class FormCopyEntity implements Serializable {
    @Getter @Setter private Long sourceFormId;
    @Getter @Setter private String targetFormName;
    @Getter @Setter private FormType targetFormType;
    @Getter @Setter private ModuleSource targetModule;
    @Getter @Setter private ModuleSource sourceModule;
    @Getter @Setter private Map<String, Object> customParam;
    @Getter @Setter private Boolean isCopy;
    /** Ids to replace in the copy: old id (as text) -> new id. */
    @Getter @Setter private Map<String, String> replaceIds;
    @Getter @Setter private List<Long> copyLayoutIds;
    @Getter @Setter private boolean crossModule;
}
