package com.zalmevel.workflow.pathdef.pathnode.dao.overtime;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;
import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetListEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 超时设置  Dao
 *
*/
@Mapper
public interface OvertimeSetDao {

    /**
     * 保存节点超时设置表
     * @param OvertimeSetEntity 实体
     * @return boolean 操作结果
     */
    boolean insertOvertime(OvertimeSetEntity OvertimeSetEntity);

    /**
     * 保存节点超时设置表
     * @param OvertimeSetEntityList 实体
     * @return boolean 操作结果
     */
    boolean insertBatchOvertime(List<OvertimeSetEntity> OvertimeSetEntityList);

    /**
     * 超时设置
     * @param OvertimeSetEntity 超时设置
     * @return boolean 操作结果
     */
    boolean updateOvertime(OvertimeSetEntity OvertimeSetEntity);

    /**
     * 获取所有超时设置  包含完整类型
     * @return 列表
     */
    List<OvertimeSetEntity> getAllOvertimeSet();
    /**
     * 获取所有超时设置 超文本类型
     * @return 列表
     */
    List<OvertimeSetEntity> getAllWfpfOvertimeSet();

    /**
     * 根据节点获取超时编辑
     *
     * @param nodeIdList 节点ID
     * @param tenantKey 租户Key
     * @return List<OvertimeSetEntity>
     */
    List<OvertimeSetEntity> getOvertimeSetByNodeId(@Param("nodeIdList") List<Long> nodeIdList, @Param("tenantKey") String tenantKey);


    /**
     * 根据节点获取超时编辑 超文本
     *
     * @param nodeIdList 节点ID
     * @param tenantKey 租户Key
     * @return List<OvertimeSetEntity>
     */
    List<OvertimeSetEntity> getWfpfOvertimeSetByNodeId(@Param("requestIdList") List<Long> requestIdList, @Param("nodeIdList") List<Long> nodeIdList, @Param("tenantKey") String tenantKey);


    /**
     * 获取超时设置列表总数
     * @param nodeId 节点ID
     * @return 总数
     */
    int getOvertimeListSetCount(@Param("nodeId") long nodeId);


    /**
     * 获取所有的有超时设置的节点ID
     * @return 列表
     */
    List<Long> getAllOvertimeNode();

    /**
     * 获取所有的有自由超时设置的节点ID
     * @return 列表
     */
    List<Long> getAllFreeOvertimeNode();


    /**
     * 获取所有的有超时设置的节点ID
     * @param nodeIdList 节点ID
     * @return 列表
     */
    List<Long> getOvertimeNodeByNodeId(@Param("nodeIdList") List<Long> nodeIdList);

    /**
     * 获取所有的有自由超时设置的节点ID
     * @param nodeIdList 节点ID
     * @return 列表
     */
    List<Long> getFreeOvertimeNodeByNodeId(@Param("nodeIdList") List<Long> nodeIdList);

    /**
     * 根据节点获取超时设置ID
     * @param nodeIdList 节点ID
     * @return 列表
     */
    List<Long> getOvertimeIdByNodeId(@Param("nodeIdList") List<Long> nodeIdList);

    /**
     * 查询是否有超时规则
     *
     * @param nodeId 节点ID
     * @param tenantKey 租户Key
     * @return 结果
     */
    int hadOvertime(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取超时设置列表
     *
     * @param nodeId 节点ID
     * @param startIndex 开始位置
     * @param pageSize 页面大小
     * @param tenantKey 租户Key
     * @return 超时设置列表
     */
    List<OvertimeSetListEntity> getOvertimeListSetPage(@Param("nodeId") long nodeId, @Param("startIndex") int startIndex, @Param("pageSize") int pageSize,
        @Param("tenantKey") String tenantKey);

    /**
     * 获取超时设置列表详情
     * @param overtimeId 规则ID
     * @param tenantKey 租户Key
     * @return  OvertimeSetEntity
     */
    OvertimeSetEntity getOvertimeSetById(@Param("overtimeId") long overtimeId, @Param("tenantKey") String tenantKey);
    /**
     * 获取自由流程超时设置列表详情
     * @param overtimeId 规则ID
     * @param tenantKey 租户Key
     * @return  OvertimeSetEntity
     */
    OvertimeSetEntity getFreeOvertimeSetById(@Param("overtimeId") long overtimeId, @Param("tenantKey") String tenantKey);

    /**
     * 根据超时规则id，获取超时设置
     *
     * @param overtimeIds 超时设置id
     * @param tenantKey 租户Key
     * @return 批量获取超时设置
     */
    List<OvertimeSetEntity> getOvertimeSetByIds(@Param("overtimeIds") List<Long> overtimeIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据超时规则id，获取超时设置
     *
     * @param ruleId 超时规则Id
     * @param tenantKey 租户Key
     * @return 超时设置
     */
    OvertimeSetEntity getOvertimeSetByConditionKey(@Param("ruleId") long ruleId, @Param("tenantKey") String tenantKey);

    /**
     * 根据workflowId，查询超时规则ID
     *
     * @param workflowId 流程Id
     * @param tenantKey 租户Key
     * @return 超时规则ID列表
     */
    List<Long> getOvertimeRuleIdByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);


    /**
     * 删除节点超时设置
     *
     * @param deleteType 超时设置类型
     * @param updateTime 修改时间
     * @param overtimeIds 操作Id
     * @param tenantKey 租户Key
     * @return boolean 操作结果
     */
    boolean deleteOvertimeByIds(@Param("deleteType") int deleteType, @Param("updateTime") LocalDateTime updateTime,
        @Param("overtimeIds") List overtimeIds, @Param("tenantKey") String tenantKey);

    /**
     * 删除节点超时设置
     *
     * @param deleteType 超时设置类型
     * @param updateTime 修改时间
     * @param dataSrc 数据源
     * @param tenantKey 租户Key
     * @return boolean 操作结果
     */
    boolean deleteBatchOvertimeByIds(@Param("deleteType") int deleteType, @Param("updateTime") LocalDateTime updateTime, @Param("dataSrc") int dataSrc,
        @Param("tenantKey") String tenantKey);

    /**
     * 删除节点超时设置
     *
     * @param deleteType 超时设置类型
     * @param updateTime 修改时间
     * @param nodeIds 节点Id
     * @param tenantKey 租户Key
     * @return boolean 操作结果
     */
    boolean deleteOvertimeByNodeIds(@Param("deleteType") int deleteType, @Param("updateTime") LocalDateTime updateTime, @Param("nodeIds") List<Long> nodeIds,
        @Param("tenantKey") String tenantKey);

    /**
     * 根据overtime记录的id，更新条件触发Key的记录
     *
     * @param overtimeSetEntityList 超时设置集合
     * @return 结果
     */
    boolean updateOvertimeList(List<OvertimeSetEntity> overtimeSetEntityList);

    /**
     * 验证超时ID是否存在
     * @param overtimeId 超时ID
     * @param tenantKey 租户Key
     * @return 整形 1 0
     */
    int validateOvertimeSet(@Param("overtimeId") long overtimeId, @Param("tenantKey") String tenantKey);

    /**
     * 验证提醒ID是否存在
     * @param remindId 提醒id
     * @param tenantKey 租户Key
     * @return 整形 1 0
     */
    int validateOvertimeReminSet(@Param("remindId") long remindId, @Param("tenantKey") String tenantKey);

    /**
     * 验证自由提醒ID是否存在
     * @param remindId 提示id
     * @param tenantKey 租户Key
     * @return 整形 1 0
     */
    int validateFreeOvertimeReminSet(@Param("remindId") long remindId, @Param("tenantKey") String tenantKey);

    /**
     * 查询需要转移超时条件的数据
     *
     * @param workflowId 流程ID
     * @param tenantKey 租户Key
     * @return 结果
     */
    List<Map<String, Object>> getNeedTransferOvertime(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 批量更新status状态
     *
     * @param overtimeItem 批量修改
     * @return 是否成功 1 0
     */
    int transferOvertimeField(@Param("overtimeItem") List<Map<String, Object>> overtimeItem);


    /**
     * 批量更新status状态
     *
     * @param overtimeItem 批量修改
     * @return 是否成功 1 0
     */
    int transferOvertimeFieldByEntity(@Param("overtimeItem") List<OvertimeSetEntity> overtimeItem);


    /**
     * 查询是否存在status为1的数据
     *
     * @param workflowId 流程ID
     * @param tenantKey 租户Key
     * @return 结果
     */
    int needTransfer(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);


    /**
     * 更新流程ID,单条更新
     *
     * @param workflowId 流程ID
     * @param tenantKey 租户Key
     * @return 结果
     */
    int setWorkflowIdSingle(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);


    /**
     * 批量更新流程ID
     *
     * @return 操作结果
     */
    int setWorkflowIdAll();


    /**
     * 取出请求与节点超时
     *
     * @param requestId 流程请求Id
     * @param nodeId 节点Id
     * @return requestOvertimeSet
     */
    RequestOvertimeSetEntity getOvertimeByRequestIdNode(@Param("requestId") long requestId, @Param("nodeId") long nodeId);

    /**
     * 更新请求与节点超时设置表的请求与规则关系
     *
     * @param requestOvertimeId 流程请求超时设置id
     * @param ruleId 规则ID
     * @param updateTime 修改时间
     * @param tenantKey 租户key
     * @return 操作结果
     */
    int updateOvertimeRuleId(@Param("overtimeId") long requestOvertimeId, @Param("ruleId") long ruleId, @Param("updateTime") LocalDateTime updateTime,
        @Param("tenantKey") String tenantKey);

    /**
     * 同步更新新增请求与节点超时
     *
     * @param requestOvertimeSetEntityList  req请求超时设置表
     * @return 是否成功
     */
    int saveOvertimeSets(List<RequestOvertimeSetEntity> requestOvertimeSetEntityList);

    /**
     * 同步更新请求与节点超时
     *
     * @param requestOvertimeSetEntity 实例
     * @return 是否成功
     */
    int updateOvertimeSet(RequestOvertimeSetEntity requestOvertimeSetEntity);

    /**
     * 同步更新批量增加 节点超时设置表
     * @param overtimeSetEntityList 实体
     * @return boolean 操作结果
     */
    boolean saveReqBatchOvertime(List<OvertimeSetEntity> overtimeSetEntityList);

    /**
     * 同步更新删除返回方法
     * @param nodeIds 节点ID
     * @param tenantKey 租户标识
     * @param updateTime 流程返回更新时间
     * @return 是否删除成功
     */
    boolean deleteReqOvertimeByNodeIds(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);


    /**
     * 同步更新节点超时设置表
     * @param overtimeSetEntity 实体
     * @return 操作结果
     */
    int updateReqOvertimeSet(OvertimeSetEntity overtimeSetEntity);


    /**
     * 查询当前节点是否有超时设置
     * @param nodeId 节点ID
     * @param tenantKey 租户Key
     * @return 数量
     */
    int hadIsusedOvertime(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);


    /**
     * 查询节点是否有超时设置
     * @param nodeIds 节点ID
     * @param tenantKey 租户Key
     * @return 节点列表
     */
    List<UseOvertimeNodeEntity> hadIsusedWfpOvertime(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);


    /**
     * 查询节点是否有超时设置 超文本
     * @param nodeIds 节点ID
     * @param tenantKey 租户Key
     * @return 节点列表
     */
    List<UseOvertimeNodeEntity> hadIsusedWfpfOvertime(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);

    /**
     * 获取有超时设置的节点列表
     * @param page 分页
     * @param ew sql
     * @param tenantKey 租户key
     * @return List
     */
    List<UseOvertimeNodeEntity> getWfpUsedOvertimeNode(Page<Long> page, @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> ew, @Param("tenantKey") String tenantKey);


    /**
     * 获取有超时设置的节点列表
     * @param page 分页
     * @param ew sql
     * @return List
     */
    List<UseOvertimeNodeEntity> getWfpfUsedOvertimeNode(Page<Long> page, @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> ew);

    /**
     * 获取超时设置表修改的节点
     * @param page 分页
     * @param ew sql
     * @param minDateTime 开始时间
     * @param maxDateTime 结束时间
     * @param tenantKey 租户key
     * @return List
     */
    List<UseOvertimeNodeEntity> getModifyWfpOvertimeNode(Page<Long> page, @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> ew, @Param("minDateTime") LocalDateTime minDateTime,
        @Param("maxDateTime") LocalDateTime maxDateTime, @Param("tenantKey") String tenantKey);

    /**
     * 获取超时设置表修改的节点
     * @param page 分页
     * @param ew sql
     * @param minDateTime 开始时间
     * @param maxDateTime 结束时间
     * @param tenantKey 租户key
     * @return List
     */
    List<UseOvertimeNodeEntity> getModifyWfpfOvertimeNode(Page<Long> page, @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> ew, @Param("minDateTime") LocalDateTime minDateTime,
        @Param("maxDateTime") LocalDateTime maxDateTime, @Param("tenantKey") String tenantKey);

    /**
     * 获取租户
     * @param minDateTime 开始时间
     * @param maxDateTime 结束时间
     * @return List
     */
    List<String> getModifyWfpOvertimeTenantKey(@Param("minDateTime") LocalDateTime minDateTime,
        @Param("maxDateTime") LocalDateTime maxDateTime);

    /**
     * 获取租户
     * @param minDateTime 开始时间
     * @param maxDateTime 结束时间
     * @return List
     */
    List<String> getModifyWfpfOvertimeTenantKey(@Param("minDateTime") LocalDateTime minDateTime,
        @Param("maxDateTime") LocalDateTime maxDateTime);

    /**
     * 根据workflowIds获取超时设置
     * @param workflowIdList 流程IDs，List
     * @param tenantKey 租户Key
     * @return List
     */
    List<OvertimeSetEntity> getOvertimeByWorkflowIds(@Param("workflowIdList")List<Long> workflowIdList, @Param("tenantKey") String tenantKey);
}
