package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.browser.WflReqBrowserSuggestMatchDto;

import java.util.List;
import java.util.Map;

/**
 * 流程中心列表浏览类服务
 */
public interface RequestListBrowserService {
    /**
     * 获取建议框的数据
     * @param params
     * @return
     */
    List<WflReqBrowserSuggestMatchDto> getBrowserSuggestData(Map<String,Object> params);
}
