// Stand-in for the platform's FormCopySourceDataEntity (com.zalmevel.common.form.formmanage.entity); not this product's code.
package com.zalmevel.common.form.formmanage.entity;

import java.io.Serializable;

public class FormCopySourceDataEntity implements Serializable {

    /** What a copy of the form takes over: the form, its fields, sub forms and layout entries. */
    @lombok.Getter @lombok.Setter private com.zalmevel.common.form.metadata.Form sourceForm;
    @lombok.Getter @lombok.Setter private java.util.List<com.zalmevel.common.form.metadata.field.FormField> fields;
    @lombok.Getter @lombok.Setter private java.util.List<com.zalmevel.common.form.metadata.subform.SubForm> subForms;
    @lombok.Getter @lombok.Setter private java.util.List<com.zalmevel.common.form.layout.FormLayoutMultiple> layouts;
}
