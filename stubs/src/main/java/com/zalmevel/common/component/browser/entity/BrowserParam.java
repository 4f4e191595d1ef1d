// Stand-in for the platform's browser (picker) request parameters; not this product's code.
package com.zalmevel.common.component.browser.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class BrowserParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /** which module's browser (picker) to ask, for which values */
    private String module;
    private String fromModule;
    private String browserType;
    private java.util.List<Long> ids;
    private java.util.List<String> dataIds;
    private com.zalmevel.teams.domain.user.SimpleEmployee user;
    /** Extra parameters of the caller, handed to the data service. */
    private java.util.Map<String, Object> customParam;

    private String languageId;
}
