// Stand-in for the platform's BrowserConfigExtendService (com.zalmevel.common.form.browserconfig); not this product's code.
package com.zalmevel.common.form.browserconfig;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

public interface BrowserConfigExtendService {

    /** Whether a browser-data definition is set for the form's fields under the target (workflow). */
    boolean checkHadSetBrowserConfig(long targetId, long formId, Map<String, Object> params, SimpleEmployee employee);
}
