package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.plan.WfpPlanLogRequestStutasEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupItemEntity;
import com.zalmevel.workflow.common.entity.core.view.PageQueryParamsEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpConformanceSetRpcEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 请求提交给 外部的的各种操作的服务
 */
public interface RequestDataService {

    /**
     * 获取流程的节点图
     * @param requestId 流程的id
     * @param workflowId 工作流的id
     * @param isForceUpdateAllNodeInfo 强制更新所有节点的Id
     */
    ChartInfoEntity getChartNodeInfo(long requestId, long workflowId);
    /**
     * The two-argument getChartNodeInfo above documents isForceUpdateAllNodeInfo, but only this
     * overload actually takes the flag.
     */
    ChartInfoEntity getChartNodeInfo(long requestId, long workflowId, boolean isForceUpdateAllNodeInfo);

    /**
     * 流程查看-节点图-获取单个节点的内容信息
     * @param  requestId 请求的id
     * @param  workflowId 工作流的id
     * @param  nodeId 节点的id
     * @return
     */
    ChartNodeEntity getChartNodeByNodeId(long requestId, long workflowId, long nodeId);
    /**
     *  获取节点图的接口返回信息
     * @param requestId 请求的id
     * @param workflowId 工作流的id
     * @param nodeId 节点的id
     * @return ChartNodeOperatorGroupEntity 返回初始的节点操作的组的信息
     */
    ChartNodeOperatorGroupEntity getChartNodeOperator(long requestId,long workflowId,long nodeId);
    /**
     *  获取节点图的接口返回信息 group/item列表展开
     * @param requestId 请求的id
     * @param workflowId 工作流的id
     * @param nodeId 节点的id
     * @param pageQueryParams 分页的page 参数
     * @return ChartNodeOperatorGroupItemEntity 返回props的item信息（展开的信息）
     */
    public ChartNodeOperatorGroupItemEntity getChartNodeOperatorGroupItem(long requestId, long workflowId, long nodeId, PageQueryParamsEntity pageQueryParams);
    /**
     *  获取节点图的接口返回信息 group
     * @param requestId 请求的id
     * @param workflowId 工作流的id
     * @param nodeId 节点的id
     * @param pageQueryParams 分页的page 参数
     * @return ChartNodeOperatorGroupEntity 返回初始的节点操作的组的信息
     */
    public ChartNodeOperatorGroupEntity getChartNodeOperator(long requestId,long workflowId,long nodeId, PageQueryParamsEntity pageQueryParams);


    /**
     * 将 所有的 importand_level 为空的, 以及 requestinfo为空的转化成map形式了
     * 流程信息
     * @param flowInfo 填充流程信息
     * @return
     */
    WeaResult<Object> generateFlowInfoData(List<Map<String,Object>> flowInfo);

    /**
     * 根据 创建流程时的workflowId 和请求的requestId 配置文件的情况，决定获取到的map的内容 和各字段的枚举判断
     * @param requestIds 流程表的每一行的记录id
     * @param user 当前用户信息
     * @return
     */
    Map<Long, WfpPlanLogRequestStutasEnum> getPlanLogRequestStutas(List<Long> requestIds, WeaUser user);

    /**
     * 判断流程类型是否可以删除
     * @param workflowId
     * @return
     */
    @Deprecated
    boolean judgeCanDeleteWorkflowSingle(long workflowId);

    /**
     * 过滤不可删除workflowID
     * @param workflowIds
     * @return
     */
    List<Long> filterOutCanDeleteWorkflow(List<Long> workflowIds);

    /**
     * 获取流程当前节点
     * @param requestId
     * @return
     */
    List<WfpNodeBaseEntity> getCurrentNode(long requestId);

    /**
     * 获取流程当前节点信息
     * @param requestId
     * @return
     */
    String getCurrentNodeName(long requestId);

    /**
     * 批量获取流程当前节点信息
     * @param requestIds
     * @return
     */
    Map<Long,String> getCurrentNodeName(List<Long> requestIds);

    /**
     * 批量获取合并查询当前节点
     * @param requestIds
     * @param mergeQuery
     * @return
     */
    Map<Long, List<WfpNodeBaseEntity>> getCurrentNodeInfo(List<Long> requestIds, boolean mergeQuery);

    /**
     * 查询工作流的数据数量
     * @param workflowId 工作流id
     * @return 返回数据条数
     */
    int getCountByWorkflowId(long workflowId);

    /**
     * 批量查询应用下的工作流的数据数量
     * @param workflowIds 工作流id列表
     * @return 返回数据条数
     */
    int getCountByWorkflowIds(List<Long> workflowIds);

    /**
     * 批量查询应用下的工作流的数据数量
     * @param workflowIds 工作流id列表
     * @return 返回数据条数
     */
    int getCountByWorkflowIds(List<Long> workflowIds, String officialNotc);

    /**
     * 根据工作流id删除流程数据
     * @param workflowId
     * @param userId
     * @return
     */
    boolean deleteFlowByWorkflowId(long workflowId, long userId);

    /**
     * 根据工作流id列表删除流程数据
     * @param workflowIds
     * @param userId
     * @return
     */
    boolean deleteFlowByWorkflowIds(List<Long> workflowIds, long userId);

    /**
     * 根据 appIds 删除流程 放入回收站
     * @param appIds
     * @param userId
     * @return
     */
    boolean deleteRecycleFlowByWorkflowIds(List<Long> appIds, long userId);
    /**
     * 根据 requestId 拿到 对应的文件的内容
     * @param requestId
     * @param userId
     * @return
     */
    public List<Long> getFileIdByRequestId(long requestId, long userId);


    /**
     * 恢复流程
     * @param workflowIds
     * @param userId
     * @return
     */
    boolean recoverFlowByWorkflowIds(List<Long> workflowIds, long userId);


    /**
     * 对于某条流程禁用时的，对签字意见的配置
     *
     * @param requestId 请求的id 需要查看文档的请求Id
     * @param workflowId 流程的工作流id
     * @param currentUser 查询用户
     * @return
     */
    public boolean hadOperate(long requestId,long workflowId,WeaUser currentUser);
    /**
     * 外部调用：获取所有上下文路径
     *
     * @param workflowId 工作流的id
     * @param currentUser 当前用户
     * @return 上下文路径的信息的集合
     */
    List<WfpConformanceSetRpcEntity> getSystemContexts(long workflowId, WeaUser currentUser);
    /**
     * 合同印章中心,打印验证
     *
     * @param currentUser 申请人与关联人对象
     * @param requestIds 请求的id
     * @return  返回验证状态的map
     */
    public Map<Long, Boolean> verifyPrint(WeaUser currentUser, List<Long> requestIds);
    /**
     * 外部根据 requestId 和nodeId 添加
     *
     * @param requestId 被操作对象的流程的id
     * @param nodeId  操作所处的节点的id
     * @return 操作是否成功
     */
    boolean addNotArriveTransfer(Long requestId, Long nodeId);

    /**
     * 获取流程基础信息
     * @param requestId
     * @return
     */
    public RequestBaseInfoEntity findByRequestId(Long requestId, String operateType);

    /**
     * 获取操作节点
     *
     * @param requestId
     * @return
     */
    public List<OperateEntity> getOperateList(WeaUser currentUser, long requestId, List<OperateRemarkEnum> requestLevel);

    /**
     * 获取BPM接口 - 操作人设置内容
     * @param operatorSetList 操作者的设置的信息
     * @param requestId 请求id
     * @param nodeId 节点的id
     * @param currentUser 当用户前信息
     * @return
     */
    Map<Long, List<WfFieldValueEntity>> getOperatorFieldContent(List<OperatorSetEntity> operatorSetList, Long requestId, Long nodeId, WeaUser currentUser);

    /**
     * 获取拒绝日志信息，排除本次驳回
     * @param requestId
     * @return
     */
    public List<RequestFlowInfoEntity> getRequestRejectInfo(long requestId);

    /**
     * 判断流程是否被处理
     * @param requestId
     * @param currentUser
     * @return
     */
    public boolean judgeIsProcessing(Long requestId,WeaUser currentUser);

    /**
     *根据requestid 获取操作人员
     * @param requestId
     * @return
     */
    WeaUser getRequestCurrentOperator(Long requestId, String operateType);

    /**
     * Pages request base info across several workflows, filtered by status and keyword. pageNo and
     * pageSize are primitives, so they always have a value. needCount selects whether a total
     * count is wanted.
     */
    public Page<RequestBaseInfoEntity> getRequestBaseByWorkflowIdPage(List<Long> workflowIds, String status, String keyword,int pageNo,int pageSize,boolean needCount);

    /**
     * 生成请求的通用对象
     *
     * @param requestId 请求的Id
     * @param workflowId 工作流的Id
     * @param currentUser 返回的请求数据的对象
     */
    public RequestCommonEntity getRequestCommonEntity(long requestId, long workflowId, WeaUser currentUser);
    /**
     * 针对并行合流，获取元素的信息
     * @param requestId 当前要流程节点图信息的请求id
     * @param workflowId 当前要获取流程节点信息的工作流id
     * @param nodeId 当前要获取流程节点的id信息
     * @param pageQueryParamsEntity 分页查询的参数
     * @return 并行合流的所有的成员
     */
    public ChartNodeOperatorGroupItemEntity getParallelShuntChartNodeOperatorGroupItem(long requestId, long workflowId, long nodeId, PageQueryParamsEntity pageQueryParamsEntity);

    /**
     *  并行合流接口(分组)
     * @param requestId 请求的id
     * @param workflowId 工作流的id
     * @param nodeId 节点的id
     * @param pageQueryParamsEntity 分页查询的参数
     * @return 返回并行合流的分组的信息
     */
    public ChartNodeOperatorGroupEntity getParallelShuntChartNodeOperator(long requestId, long workflowId, long nodeId,PageQueryParamsEntity pageQueryParamsEntity);


    /**
     * 判断流程类型是否可以删除
     * @param workflowId
     * @param status
     * @return
     */
    public boolean judgeCanDeleteWorkflowSingle(long workflowId, String status);

    /**
     * 获取节点实际操作人
     * @param requestId
     * @param status
     * @return
     */
    public Map<Long, Set<Long>> getNodeOperateUserByRequestId(long requestId, String status);

    /**
     * 获取节点操作人
     * @param requestId
     * @param status
     * @return
     */
    public List<OperateEntity> getAllOperatorByRequestId(long requestId, String status);

    /**
     * 获取流程节点
     * @param requestId
     * @param isRejecter
     * @param status
     * @return
     */
    List<OperateEntity> getAllUnOperatedByRequestId(long requestId, boolean isRejecter, String status);

    /**
     * 判断是否是当前节点的操作人或者代理人
     * @param requestId
     * @param workflowId
     * @param status
     * @return
     */
    boolean judgeIsRequestOperator(long requestId, long workflowId, String status);

    /**
     * 获取上一节点操作人
     * @param requestId
     * @param workflowId
     * @return
     */
    Long getLastNodeUserByUser(long requestId, long workflowId, String status);

    /**
     * 获取最新一条流转日志节点的操作人
     * @param requestId
     * @return
     */
    Long getLatestFlowOperateUser(long requestId, String status);
}
