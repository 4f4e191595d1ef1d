// Stand-in for the platform's FdViewLinkageParam (com.zalmevel.common.form.setting.viewlinkage.param); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage.param;

import java.util.List;
import java.util.Map;
import lombok.Data;

import java.io.Serializable;

@Data
public class FdViewLinkageParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;
    private String refId;
    private Map<String, Object> customParam;
    private List<String> effectIds;
    private String tenantKey;
    private String module;
    /** refId holds several ids joined by commas */
    private boolean needSplitRefId;
}
