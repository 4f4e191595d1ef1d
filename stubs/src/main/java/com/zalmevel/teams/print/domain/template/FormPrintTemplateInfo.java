// Stand-in for the print service's template info of a target; not this product's code.
package com.zalmevel.teams.print.domain.template;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** The print templates of one target (workflow) that the user may use. */
@Data
public class FormPrintTemplateInfo implements Serializable {
    private Long targetId;
    private List<FormPrintTemplate> formPrintTemplateList;
}
