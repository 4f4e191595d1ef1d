/*
 * Workflow to-do counts for the org icon: all to-dos or only unread ones, both taking common
 * params and returning DSAllResultEntity.
 */
package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.dto.orgicon.DSAllResultEntity;
import com.zalmevel.workflow.common.dto.orgicon.DSCommonParamsEntity;

public interface RequestOrgIconService {

    /**
     * 获取全部待办数量
     * @param requestOrgIconParamEntity
     * @return
     */
    DSAllResultEntity getAllTodoCount(DSCommonParamsEntity requestOrgIconParamEntity);

    /**
     * 获取未读待办数量
     * @param requestOrgIconParamEntity
     * @return
     */
    DSAllResultEntity getUnReadTodoCount(DSCommonParamsEntity requestOrgIconParamEntity);


}
