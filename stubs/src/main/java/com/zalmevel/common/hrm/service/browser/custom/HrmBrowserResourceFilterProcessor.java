// Stand-in for the platform's HrmBrowserResourceFilterProcessor (com.zalmevel.common.hrm.service.browser.custom); not this product's code.
package com.zalmevel.common.hrm.service.browser.custom;

import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorResult;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorParam;
public interface HrmBrowserResourceFilterProcessor {

    HrmBrFilterProcessorResult doFilter(String tenantKey, SimpleEmployee curUser, Map<String, Object> param, HrmBrFilterProcessorParam processorParam);
}
