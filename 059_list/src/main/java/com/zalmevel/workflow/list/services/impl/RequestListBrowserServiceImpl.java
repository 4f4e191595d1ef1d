/*
 * Runs GetBrowserSuggestDataCmd through commandExecutor on the caller's raw params map and the
 * current user from WeaService, and returns its list of WflReqBrowserSuggestMatchDto matches
 * unchanged.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.entity.list.browser.WflReqBrowserSuggestMatchDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.browser.GetBrowserSuggestDataCmd;
import com.zalmevel.workflow.list.services.RequestListBrowserService;

import java.util.List;
import java.util.Map;

public class RequestListBrowserServiceImpl extends WeaService implements RequestListBrowserService {

    @Override
    public List<WflReqBrowserSuggestMatchDto> getBrowserSuggestData(Map<String, Object> params) {
        return commandExecutor.execute(new GetBrowserSuggestDataCmd(params, user));
    }

}
