// Stand-in for the platform's remote browser (picker) data service; not this product's code.
package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;

import java.util.List;
import java.util.Map;

/** Answers picker data from the in-process BrowserDataStore; registered only while no part offers the service. */
public class RemoteBrowserServiceStandIn implements RemoteBrowserService {

    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> params) {
        return BrowserDataStore.query(params);
    }
}
