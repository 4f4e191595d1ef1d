/*
 * Answers remote browser-button queries by turning each request parameter into a list of browser
 * entities. For each parameter it resolves the user, converts the ids to longs and maps the
 * browser type string to an enum. A shared data utility then builds the entities. Results are
 * keyed by the raw browser type string.
 */
package com.zalmevel.workflow.pathdef.restImpl.browser;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 *
 * 流程浏览按钮的远端调用实现类
 *
 */

@Service("workflowPath_WfpBrowserRemoteRestImpl")
public class WfpBrowserRemoteRestImpl implements RemoteBrowserService {

    /**
     *
     * @param param 传入参数
     *
     * 实现思路
     * 1. 传入BrowserParam,判断浏览按钮类型
     * 2. 根据浏览按钮类型,获取浏览按钮数据
     * 3. 数据组装
     *
     *
     * @return
     */
    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> param) {
        // A null or empty request yields an empty map, never null.
        if (param == null || param.isEmpty()) {
            return new HashMap<>();
        }

        Map<String,List<BrowserEntity>> result = new HashMap<>();

        for (BrowserParam browserParam : param){
            WeaUser currentUser = OrgUtil.getUser(browserParam.getUser().getId());

            // getIds() must not be null, since stream() is called on it directly; each id is
            // converted to a long by DataTransUtil.
            List<Long> ids = browserParam.getIds().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());

            WfBrowserTypeEnum type = WfBrowserTypeEnum.getType(browserParam.getBrowserType());

            if (type == null) {
                // Unknown browser types still get a key with an empty list, so every requested
                // type string appears in the result.
                result.put(browserParam.getBrowserType(),new ArrayList<>());
                continue;
            }

            Map<String, Object> customParam = browserParam.getCustomParam();
            // A missing custom param is replaced by an empty map. Because the map is keyed by type
            // string, two parameters with the same type overwrite each other and only the later
            // one's entities remain.
            result.put(browserParam.getBrowserType(), WfBrowserDataUtil.transformToBrowserData(ids, null == customParam ? new HashMap<>() : customParam,type, currentUser));
        }
        return result;
    }
}
