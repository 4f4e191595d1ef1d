// Stand-in for the platform's remote browser (picker) data service interface; not this product's code.
// The parts implement it for their own data (072 WfpBrowserRemoteRestImpl ...); until one is in the program,
// RemoteBrowserServiceStandIn answers from BrowserDataStore.
package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;

import java.util.List;
import java.util.Map;

public interface RemoteBrowserService {

    Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> params);
}
