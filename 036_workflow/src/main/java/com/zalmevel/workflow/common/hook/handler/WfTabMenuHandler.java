package com.zalmevel.workflow.common.hook.handler;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfTabEntity;

import java.util.List;
import java.util.Map;

/**
 * Handlers run as a chain: each one receives the list returned by the previous one, so a null
 * return is passed on as null.
 */
public interface WfTabMenuHandler {

    /**
     * @param tabList   原有菜单集合
     * @param user      wfUser
     * @param params        请求参数  入参Map中 Map<String,Object>
     * @return 返回拼装后菜单集合
     */
    List<WfTabEntity> handler(List<WfTabEntity> tabList, WeaUser user, Map<String, Object> params);

}
