package com.zalmevel.workflow.list.api.rest.sdk;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;

/**
 * Most lists here have two overloads with one name: one takes a RequestListBatchOptTypeEnum, the
 * other a RequestListSqlSegmentParamEntity. A bare null second argument matches both and fails to
 * compile as ambiguous, so cast it to the intended type, for example (RequestListBatchOptTypeEnum)
 * null. Several lists have only the enum form, and getRecycleSqlSegment also has a form taking
 * just the employee.
 */
public interface ListDataSqlSegmentSDKService {
    /**
     *  待办数据：节点退回 | 确认码框
     * @param simpleEmployee
     * @param paramEntity
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getToDoSqlSegmentByParam(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);
    /**
     *  代办、草稿中的数据
     * @param simpleEmployee
     * @param paramEntity
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getTodoAndDraftSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);

    /**
     *  获取草稿箱批量操作sql
     * @param simpleEmployee
     * @param param  参数
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getDraftSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum param);

    /**
     *  草稿中的数据
     * @param simpleEmployee
     * @param paramEntity
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getDraftSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);


    /**
     *  已办的数据
     * @param simpleEmployee
     * @param withSub   是否包含监控的数据
     * @param param
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getDoneSqlSegment(SimpleEmployee simpleEmployee, boolean withSub,RequestListBatchOptTypeEnum param);

    /**
     *  已办的数据
     * @param simpleEmployee
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getDoneSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);

    /**
     *  获取待阅批量操作条件
     * @param simpleEmployee
     * @param batchOptType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getTobeReadSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum batchOptType);


    /**
     *  已阅的批量操作的条件
     * @param simpleEmployee
     * @param batchOptType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getHaveReadSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum batchOptType);


    /**
     *  我的已阅的数据（未参与的）
     * @param simpleEmployee
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getHaveReadSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);


    /**
     *  获取超时的审批流请求
     * @param simpleEmployee
     * @param batchOptType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getOvertimeSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum batchOptType);


    /**
     *  获取超时的审批流请求
     * @param simpleEmployee
     * @param paramEntity
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getOvertimeSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);


    /**
     *  获取待阅批量操作条件
     * @param simpleEmployee
     * @param withSub
     * @param withRead
     * @param withOther
     * @param withReminder
     * @param withUrge
     * @param batchOptType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getTodoReadSqlSegment(SimpleEmployee simpleEmployee, boolean withSub,boolean withRead,boolean withOther,boolean withReminder,boolean withUrge, RequestListBatchOptTypeEnum batchOptType);


    /**
     *  待办数据：节点退回 | 确认码框
     * @param simpleEmployee
     * @param withSub
     * @param withRead
     * @param withOther
     * @param withReminder
     * @param withUrge
     * @param batchOptType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getTodoNoReadSqlSegment(SimpleEmployee simpleEmployee, boolean withSub, boolean withRead, boolean withOther, boolean withReminder, boolean withUrge, RequestListBatchOptTypeEnum batchOptType);



    /**
     *  获取被退回的批量操作
     * @param simpleEmployee
     * @param optType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getRejectSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum optType);


    /**
     * 转发的
     * @param simpleEmployee
     * @param optType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getForwardSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum optType);

    /**
     * 抄送数据的进行删除
     * @param simpleEmployee
     * @param optType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getCopySqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum optType);


    /**
     * 传阅
     * @param simpleEmployee
     * @param optType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getCircularizeSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum optType);


    /**
     * 获取 函询我的 的批量操作数据
     * @param simpleEmployee
     * @param optType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getConsultSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum optType);


    /**
     * 我的收藏 批量操作接口
     *
     * @param simpleEmployee
     * @param batchOptTypeEnum
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getFinSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum batchOptTypeEnum);


    /**
     * 我的收藏 批量操作接口
     *
     * @param simpleEmployee
     * @param paramEntity
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getFinSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);


    /**
     * 我的请求批量操作接口
     *
     * @param simpleEmployee
     * @param batchOptTypeEnum
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getMineSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum batchOptTypeEnum);

    /**
     * Overload of the method above that takes the parameter entity in place of the batch operation
     * type. As with every pair here, a bare null second argument is ambiguous and needs a cast.
     */
    WeaResult<RequestListSqlSegmentEntity> getMineSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);

    /**
     * 查询 抄送批量操作
     * @param simpleEmployee
     * @param optType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getAttentionListSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum optType);

    /**
     * 查询 抄送批量操作
     * @param simpleEmployee
     * @param paramEntity
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getAttentionListSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);


    /**
     * 下属待办
     * @param simpleEmployee
     * @param optType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getSubordinateTodoListSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum optType);

    /**
     * 下属待办
     */

    WeaResult<RequestListSqlSegmentEntity> getSubordinateTodoListSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);


    /**
     * 获取所有流程的执行sql逻辑
     * @param simpleEmployee
     * @param optType
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getAllSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum optType);


    /**
     * 获取所有流程的执行sql逻辑
     * @param simpleEmployee
     * @param paramEntity
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getAllSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);


    /**
     *  获取回收站相关的逻辑
     * @param simpleEmployee
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getRecycleSqlSegment(SimpleEmployee simpleEmployee);


    /**
     *  获取回收站相关的逻辑
     * @param simpleEmployee
     * @param paramEntity
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getRecycleSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity paramEntity);


    /**
     * 共享列表的数据
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getShareListSqlSegment(SimpleEmployee simpleEmployee, RequestListBatchOptTypeEnum param);

    /**
     * 共享列表的数据
     * @param simpleEmployee
     * @param param
     * @return
     */
    WeaResult<RequestListSqlSegmentEntity> getShareListSqlSegment(SimpleEmployee simpleEmployee, RequestListSqlSegmentParamEntity param);
}
