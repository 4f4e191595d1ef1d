/*
 * Adds a name lookup that, when a principal id is given, formats the principal's name together
 * with the acting user's name.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.workflow.common.util.WeaUserUtil;

public class UserUtil extends WeaUserUtil {

    public static String getUserName(long userId,long beAgentUserId){
        //获取UserName
        String userName = getUserName(userId);

        //没有代理人 直接返回
        if(beAgentUserId<=0){
            // A principal id of zero or less means no agency, so the plain user name is returned.
            return userName;
        }

        //拿到被代理人UserName
        String beAgentUserName = getUserName(beAgentUserId);

        return AgentUtil.formatAgent(beAgentUserName,userName);

    }


}
