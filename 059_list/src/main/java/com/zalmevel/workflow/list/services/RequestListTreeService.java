package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

/**
 * 获取左侧流程分类树
 */
public interface RequestListTreeService {

    /**
     * 待办列表流程树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getTodoListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 获取已办流程树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getDoneListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 获取我的请求流程树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getMineListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 获取草稿流程树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getDraftListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 获取下属流程树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getSubordinateListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 获取下属流程树
     *
     * @param targetId
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getTargetSubordinateListTree(long targetId, RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 获取全部事项树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getAllListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 批量转文档树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getBatchToDocListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 获取智能流程树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getSmartProcessListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 获取共享树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getShareListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 获取回收站流程树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getRecycleListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 获取监控流程树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getMonitorListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 获取重要流程树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getAttentionListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 督办树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getSuperviseListTree(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 即将到来树
     *
     * @param requestListParamVoEntity
     * @return
     */
    WeaTree getComingListTree(RequestListParamVoEntity requestListParamVoEntity);

}
