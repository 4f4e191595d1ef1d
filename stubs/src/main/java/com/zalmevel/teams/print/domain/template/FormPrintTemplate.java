// Stand-in for the print service's print template; not this product's code.
package com.zalmevel.teams.print.domain.template;

import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormPrintTemplate implements Serializable {
    private Long id;
    private String name;
    private ModuleSource module;
    /** the target (workflow id) the template belongs to */
    private Long targetId;
    private Long formId;
    private String tenantKey;
    /** the template's document name */
    private String documentName;
    /** the template type */
    private String type;

    private String tempLayout;

    private Boolean isSaveAs;
}
