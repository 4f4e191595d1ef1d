package com.zalmevel.workflow.list.customset.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

/**
 * 单独处理用户的的个性化的条件
 */
public interface RequestListDimensionCustomService {

    /**
     * 获取流程中心待办特殊处理的sqlWhere
     */
    String getToDoSqlwhere(WeaUser weaUser, Map<String, Object> map);

    /**
     * 获取流程中心门户特殊处理的sqlWhere
     */
    String getPortalSqlwhere(WeaUser weaUser, Map<String, Object> map);
}
