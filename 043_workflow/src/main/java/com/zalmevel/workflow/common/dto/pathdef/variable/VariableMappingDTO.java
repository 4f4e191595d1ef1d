package com.zalmevel.workflow.common.dto.pathdef.variable;

import com.zalmevel.common.component.browser.entity.BrowserEntity;

import java.io.Serializable;
import lombok.Data;

/**
 * A workflow variable mapped to a browser field.
 */
@Data
public class VariableMappingDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long varId;

    private String varName;

    private String varType;

    private String typeDesc;

    private boolean detail;

    private BrowserEntity fieldBrowser;
}
