/*
 * Builds an operator's display name, adding the delegating user's name in the agent format when
 * there is one.
 */
package com.zalmevel.workflow.core.util.agent;

import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.core.util.flow.AgentUtil;

public class UserUtil extends WeaUserUtil {
    /**
     * 获取委托人名称
     *
     * @param userId        操作人id
     * @param beAgentUserId 被委托人id
     * @return 操作者名称，或按委托格式拼接的被委托人与操作者名称
     */
    public static String getUserName(long userId, long beAgentUserId) {
        String userName = WeaUserUtil.getUserName(userId);
        // A non-positive beAgentUserId, such as 0, means no delegation, so only the operator's
        // name is returned.
        if (beAgentUserId <= 0) {
            return userName;
        }
        String beAgentUserName = WeaUserUtil.getUserName(beAgentUserId);
        return AgentUtil.formatAgent(beAgentUserName, userName);
    }
}
