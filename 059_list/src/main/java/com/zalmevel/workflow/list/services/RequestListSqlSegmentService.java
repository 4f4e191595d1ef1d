package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;

public interface RequestListSqlSegmentService {

    /**
     * 获取待办sql的片段
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getTodoSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取待办sql的片段-根据参数
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getTodoSqlSegmentByParam(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取草稿sql的片段
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getDraftSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取已办sql的片段
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getDoneSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取已阅sql的片段
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getHaveReadSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取办结sql的片段
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getFinSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取我的流程sql的片段
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getMineSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取重要流程sql的片段
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getAttentionListSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取下属待办sql的片段
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getSubordinateTodoListSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取全部事项sql的片段
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getAllSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取超时sql的片段
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getOvertimeSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取回收站sql的片段--重载
     * @return
     */
    RequestListSqlSegmentEntity getRecycleSqlSegment();

    /**
     * 获取回收站sql的片段--重载
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getRecycleSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

    /**
     * 获取全部-共享给我sql的片段
     *
     * @param requestListParam
     * @return
     */
    RequestListSqlSegmentEntity getShareListSqlSegment(RequestListSqlSegmentParamEntity requestListParam);

}
