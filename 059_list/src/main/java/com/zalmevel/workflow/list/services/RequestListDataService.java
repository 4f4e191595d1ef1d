package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

import java.util.List;
import java.util.Map;

/**
 * Every list query here takes a RequestListParamVoEntity and returns a WeaTableEntity, except
 * getAgentRequestList, which returns a WeaTable, so code that handles these tables generically has
 * to treat that one apart. getTargetSubordinateListData takes the target user as a primitive long,
 * so it cannot be given null, while getLiaisonListData takes the linked object id as a boxed Long.
 * getOperatorDataBatch takes a list of request ids and returns one list of RequestListDataVoEntity
 * for all of them, so a caller can fetch operators for a whole page in one call. getCompareData
 * takes and returns untyped maps, so its keys are agreed only between the implementation and its
 * callers, not checked by the compiler.
 */
public interface RequestListDataService {

    /**
     * 查待办列表数据
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getTodoListData(RequestListParamVoEntity paramVo);

    /**
     * 查已办列表数据
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getDoneListData(RequestListParamVoEntity paramVo);

    /**
     * 查我发起的列表数据
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getMineListData(RequestListParamVoEntity paramVo);

    /**
     * 查草稿列表数据
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getDraftListData(RequestListParamVoEntity paramVo);

    /**
     * 查询下级查看数据列表数据
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getSubordinateListData(RequestListParamVoEntity paramVo);

    /**
     * 查询下级的下级数据
     *
     * @param targetUserId
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getTargetSubordinateListData(long targetUserId, RequestListParamVoEntity paramVo);

    /**
     * 查询所有数据列表数据
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getAllListData(RequestListParamVoEntity paramVo);

    /**
     * 查询共享列表数据
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getShareListData(RequestListParamVoEntity paramVo);

    /**
     * 查询批量归档列表
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getBatchPrintListData(RequestListParamVoEntity paramVo);

    /**
     * 查询批量转发文列表
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getBatchToDocListData(RequestListParamVoEntity paramVo);

    /**
     * 查询智能流程管理信息列表
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getSmartProcessListData(RequestListParamVoEntity paramVo);

    /**
     * 查询清除数据列表
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getRecycleListData(RequestListParamVoEntity paramVo);

    /**
     * 查询流程监控数据列表
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getMonitorListData(RequestListParamVoEntity paramVo);

    /**
     * 查询关注数据列表
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getAttentionListData(RequestListParamVoEntity paramVo);

    /**
     * 查询归档列表
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getHistoryApplyListData(RequestListParamVoEntity paramVo);

    /**
     * 根据requestid构建操作者
     *
     * @return {@link List}<{@link RequestListDataVoEntity}>
     */
    List<RequestListDataVoEntity> getOperatorDataBatch(List<Long> requestIds);

    /**
     * 查询关联督办流程列表
     *
     * @param liaisonId 关联对象ID（流程ID、文档ID）
     * @param paramVo   数据参数vo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getLiaisonListData(Long liaisonId, RequestListParamVoEntity paramVo);

    /**
     * 根据条件查询流程或文档列表高级查询条件返回数据
     * (主要用于配置新的高级查询的返回的值)
     *
     * @param params 参数
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    Map<String, Object> getCompareData(Map<String, Object> params);


    /**
     * 查询督办列表数据
     *
     * @param paramVo {@link RequestListParamVoEntity}数据参数vo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getSuperviseListData(RequestListParamVoEntity paramVo);

    /**
     * 查询代理列表数据
     *
     * @param paramVo
     * @return {@link WeaTable}
     */
    WeaTable getAgentRequestList(RequestListParamVoEntity paramVo);


    /**
     * 查询待办列表数据 (支持资源列表)
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getResourceTodoListData(RequestListParamVoEntity paramVo);

    /**
     * 查询即将创建流程列表接口
     *
     * @param paramVo
     * @return {@link WeaTableEntity}
     */
    WeaTableEntity getComingListData(RequestListParamVoEntity paramVo);
}
