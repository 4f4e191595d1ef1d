// Stand-in for the platform's HrmBrowserResourceParam; not this product's code.
package com.zalmevel.common.hrm.dto.browser.param;

import lombok.Data;

import java.io.Serializable;

/** Query of the HR user browser: tenant, the object (model id) it is opened for, keywords and page. */
@Data
public class HrmBrowserResourceParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantKey;
    private Long modelId;
    private String keywords;
    private Long current;
    private Long pageSize;
}
