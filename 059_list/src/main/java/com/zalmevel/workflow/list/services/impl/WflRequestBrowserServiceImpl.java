/*
 * Answers browser queries by delegating to RemoteRequestBrowserServiceImpl. It extends
 * AbstractRemoteBrowserService rather than WeaService, so no command executor is involved.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.AbstractRemoteBrowserService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 浏览框查询，委托给 RemoteRequestBrowserServiceImpl
 */
public class WflRequestBrowserServiceImpl extends AbstractRemoteBrowserService {

    private static final Logger logger = LoggerFactory.getLogger(WflRequestBrowserServiceImpl.class);

    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParams) {
        try {
            // The delegate is looked up through ServiceUtil on every call rather than held in a
            // field.
            return ServiceUtil.getService(RemoteRequestBrowserServiceImpl.class)
                    .queryBrowserByParam(browserParams);
        } catch (Exception e) {
            logger.error("error", e);
        }
        // Reached only after an exception has been logged, so callers get an empty map and cannot
        // tell a failure from an empty result.
        return new HashMap<>();
    }

}
