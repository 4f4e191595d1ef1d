package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

/**
 * 描述: 自定义维度入口 <br>
 */
public interface RequestListDimensionCustomService {

    /**
     * 获取门户的sql值
     * @param weaUser
     * @return
     */
    public String getPortalSqlwhere(WeaUser weaUser, Map<String, Object> requestMap);

    /**
     * 获取待办的sql值
     * @param weaUser
     * @return
     */
    public String getToDoSqlwhere(WeaUser weaUser, Map<String, Object> requestMap);


}
