// Stand-in for the platform's common browser (picker) data service; not this product's code.
package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;

import org.springframework.stereotype.Service;

import java.util.List;
import java.util.Map;

@Service
public class CommonBrowserService {
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> params) {
        return BrowserDataStore.query(params);
    }
}
