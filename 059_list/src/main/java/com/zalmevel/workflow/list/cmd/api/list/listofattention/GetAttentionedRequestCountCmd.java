/*
 * Counts the requests a user follows, using the same tenant, user, keyword, security-level and
 * module arguments that GetAttentionedRequestCmd passes for its list, but with no page.
 */
package com.zalmevel.workflow.list.cmd.api.list.listofattention;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.attentionlist.ApiRequestListOfAttentionDao;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>description: 关注列表-数量   </p>
 */

public class GetAttentionedRequestCountCmd extends AbstractCommand<Integer> {

    @Autowired
    ApiRequestListOfAttentionDao requestListOfAttentionDao;

    public GetAttentionedRequestCountCmd(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        int count = 0;
        long userId = DataTransUtil.getLongValue(params.get("userId"));
        String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
        String keywords = DataTransUtil.null2String(params.get("keywords"));

        WeaUser user = OrgConfig.getUserService().getUserById(userId);
        // Empty unless secLevelFlag accepts the user looked up from userId; the value is passed to
        // the DAO as a string either way.
        String seclevel = "";
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            seclevel = String.valueOf(RequestListSecLevelUtil.getUserSecLevel(OrgConfig.getUserService().getUserById(userId)));
        }

        // No Page is passed here, unlike the list command; the DAO's int is returned boxed as
        // Integer.
        count = requestListOfAttentionDao.getAttentionedRequestCount(tenantKey, userId, keywords,seclevel, ModuleUtil.getModuleName());

        return count;
    }
}
