// Stand-in for the platform's FormFolderReference (com.zalmevel.teams.client.doc.domain); not this product's code.
package com.zalmevel.teams.client.doc.domain;

import lombok.Data;

@Data
public class FormFolderReference {

    /** A form field that files its documents into a folder: the folder (targetId), the form, the field. */
    private Long id;
    private String targetId;
    private Long formId;
    private String formName;
    private Long fieldId;
    private String fieldName;
    private String dataKey;
    private String module;
    private String tenantKey;
}
