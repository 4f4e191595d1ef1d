// Stand-in for the platform's browser component (a module browser service); not this product's code.
package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import java.util.List;
import java.util.Map;

/** A module's browser service: the shown entities of the asked ids, per browser type. */
public abstract class AbstractRemoteBrowserService {
    public abstract Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParams);
}
