package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import java.util.List;
import java.util.Map;

public interface RemoteRequestBrowserService {
    Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParams);
    Map<String, List<BrowserEntity>> querySdkBrowserByIds(List<BrowserParam> browserParams, WeaUser currentUser);
    List<BrowserEntity> querySdkWflRequestBrowserByIds(List<String> requestIds, String browserType, Map<String, Object> customParam, WeaUser currentUser);
}

