package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;

import java.util.Map;

/**
 * Single check deciding whether one node menu button may be used, from the user's authority data
 * and the request info.
 */
public interface JudgeFlowPageMenuRightService {

    /**
     * 判断当前按钮是否有权限使用
     *
     * @param weaBtn 当前按钮
     * @param runInfo 当前流程权限信息
     * @param requestInfo 流程基础信息
     * @param extraParam 额外的参数
     * @return true：当前按钮可用；false：当前按钮不可用
     */
    public boolean judgeBtnRight(WfpNodeMenuEntity weaBtn, RequestUserAuthorityDataEntity runInfo, RequestCommonEntity requestInfo, Map<String, Object> extraParam);

}
