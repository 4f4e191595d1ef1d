package com.zalmevel.workflow.common.entity.pathdef.path.emailapprove;

import java.io.Serializable;
import lombok.Data;

/**
 * A field offered in a mail/message template: a system field (code = its context code) or a form field
 * (code = the field id).
 */
@Data
public class WfEmailTemplateFieldEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    private String label;

    private int labelId;

    /** true when the form field is deleted; system fields are never deleted. */
    private boolean deleteType;
}
