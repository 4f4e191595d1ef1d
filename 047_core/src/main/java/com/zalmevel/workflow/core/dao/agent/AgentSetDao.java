/*
 * Declares the MyBatis mapper used to insert, read, update and delete agent settings along with
 * their identity, range, detail and operate-type rows. Each method is bound by name to an SQL
 * statement, and its @Param names are the placeholders that statement reads. Many methods take a
 * tenantKey and a LocalDateTime from the caller, so tenant scoping and the notion of now come from
 * the service layer rather than the database clock. The paged and filtered reads take a
 * MyBatis-Plus Page and a QueryWrapper bound as "ew", the name MyBatis-Plus uses for wrapper SQL
 * segments. No method here checks for null or empty lists before they reach the SQL.
 */
package com.zalmevel.workflow.core.dao.agent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentIdentityEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AgentSetDao {
    /**
     *批量插入代理信息
     */
    boolean insertAgentDataByBatch(@Param("agentSetList") List<AgentEntity> agentSetList);
    /**
     *批量插入代理设置信息
     */
    boolean insertAgentIdentityDataByBatch(@Param("agentIdentityList") List<AgentIdentityEntity> agentIdentityList);
    /**
     *批量插入代理范围信息
     */
    boolean insertAgentRangeDataByBatch(@Param("agentRangeList") List<AgentRangeEntity> agentRangeList);
    /**
     *批量插入代理明细信息
     */
    boolean insertAgentDtDataByBatch(@Param("agentDtList") List<AgentDetailInfoEntity> agentDtList);

    /**
     *代理设置列表信息
     */
    List<AgentEntity> getAgentSetList(Page<Long> page, @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper,@Param("showAll") int showAll, @Param("currentDateTime") LocalDateTime currentDateTime);

    /**
     *代理设置列表信息
     */
    List<AgentEntity> getAllAgentSetList(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper,@Param("showAll") int showAll, @Param("currentDateTime") LocalDateTime currentDateTime);
    /**
     * 查询已经被使用的代理设置数据
     */
    List<AgentEntity> getIsUsedAgentSetDataList(@Param("agentIdList")List<Long> agentIdList,@Param("tenantKey") String tenantKey,@Param("currentDateTime") LocalDateTime currentDateTime);


    /**
     * 查询需要被撤回的数据
     */
    List<AgentEntity> getNeedBackAgentSetDataList(@Param("agentIdList")List<Long> agentIdList, @Param("tenantKey") String tenantKey, @Param("currentDateTime") LocalDateTime currentDateTime, @Param("validateDateTime") LocalDateTime validateDateTime);

    /**
     * 查询需要外部流出的数据
     */
    List<AgentEntity> getNeedOutAgentSetDataList(@Param("agentIdList")List<Long> agentIdList, @Param("tenantKey") String tenantKey, @Param("currentDateTime") LocalDateTime currentDateTime, @Param("validateDateTime") LocalDateTime validateDateTime);

    /**
     * 根据agentIdList查询代理信息
     */
    List<AgentEntity> getAgentSetDataList(@Param("agentIdList")List<Long> agentIdList,@Param("showAll") int showAll,@Param("tenantKey") String tenantKey,@Param("currentDateTime") LocalDateTime currentDateTime);

    /**
     * 根据agentIdList查询代理身份信息
     */
    List<AgentIdentityEntity> getAgentSetDataIdentityList(@Param("agentIdList")List<Long> agentIdList,@Param("tenantKey") String tenantKey);
    /**
     * 根据agentIdList查询范围信息
     */
    List<AgentRangeEntity> getAgentSetDataRangeList(@Param("agentIdList")List<Long> agentIdList,@Param("tenantKey") String tenantKey);

    /**
     * 根据agentIdList查询代理明细信息
     */
    List<AgentDetailInfoEntity> getAgentSetDataDtList(@Param("agentIdList")List<Long> agentIdList,@Param("showAll") int showAll,@Param("tenantKey") String tenantKey);

    /**
     * 根据agentid查询代理信息
     */
    AgentEntity getAgentDataById(@Param("agentId")long agentId, @Param("tenantKey") String tenantKey, @Param("isback") int isback);

    /**
     * 根据agentid查询代理身份信息
     */
    List<AgentIdentityEntity> getAgentIdentityByAgentid(@Param("agentId") long agentId, @Param("tenantKey") String tenantKey);

    /**
     * 根据agentid查询代理范围信息
     */
    List<AgentRangeEntity> getAgentRangeByAgentid(@Param("agentId") long agentId, @Param("tenantKey") String tenantKey);

    /**
     * 根据agentid查询代理明细信息
     */
    List<AgentDetailInfoEntity> getAgentDtByAgentid(@Param("agentId") long agentId, @Param("tenantKey") String tenantKey,@Param("isback") int isback);

    /**
     * 根据agentId查询代理明细表对应的流程类型table
     */
    List<AgentOperateTypeEntity> getAgentOperateTypeByAgentid(@Param("agentId") long agentId, @Param("tenantKey") String tenantKey);

    /**
     * 根据agentDtId查询代理明细表对应的流程类型table
     */
    List<AgentOperateTypeEntity> getAgentOperateTypeByAgentDtId(@Param("agentDtId") long agentDtId, @Param("tenantKey") String tenantKey);


    /**
     *根据nodeIds查询代理范围信息
     */
    List<AgentRangeEntity> getAgentRangeListByNodeids(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);

    /**
     * 批量更新指定的代理信息
     */
    boolean updateAgentDataByBatch(@Param("agentSetList") List<AgentEntity> agentSetList);

    /**
     * 批量更新指定的代理明细信息
     */
    boolean updateAgentDtDataByBatch(@Param("agentDtList") List<AgentDetailInfoEntity> agentDtList);

    /**
     * 逻辑删除代理人身份表信息
     */
    boolean deleteAgentIdentity(@Param("ids") List<Long> ids, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 逻辑删除代理范围表信息
     */
    boolean deleteAgentRange(@Param("ids") List<Long> ids, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 逻辑删除代理范围表信息
     */
    boolean deleteAgentRangeByAgentId(@Param("agentId") Long agentId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 逻辑删除代理明细所属流程类型
     */
    boolean deleteAgentOperatetype(@Param("ids") List<Long> ids, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 逻辑删除明细下的流程类型
     */
    boolean deleteAgentOperatetypeByAgentDtId(@Param("agentDtIds") List<Long> ids, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);


    /**
     * 更新代理信息
     */
    boolean updateAgentDataByIds(@Param("agentExplain") String agentExplain,@Param("beginDateTime") LocalDateTime beginDateTime,@Param("endDateTime") LocalDateTime endDateTime,@Param("updateTime") LocalDateTime updateTime,
                                 @Param("agentIds") List agentIds,@Param("tenantKey") String tenantKey);

    /**
     * 更新代理开启信息
     */
    boolean updateAgentOpenInfo(@Param("agentOpen") int agentOpen,@Param("updateTime") LocalDateTime updateTime,
                                 @Param("agentIds") List agentIds,@Param("tenantKey") String tenantKey);


    /**
     * 更新代理的处理状态
     */
    boolean updateAgentIsprocessing(@Param("isprocessing") int isprocessing, @Param("updateTime") LocalDateTime updateTime,
                                 @Param("agentIds") List agentIds,@Param("tenantKey") String tenantKey);

    /**
     *  更新自动代理状态
     */
    boolean updateAgentIsAutoAgented(@Param("isAutoAgented") int isAutoAgented, @Param("updateTime") LocalDateTime updateTime,
                                    @Param("agentIds") List agentIds);

    /**
     * 获取范围有相同重复代理数据
     */
    List<HashMap> getAgentRangeRepeat(@Param("userIds") List<Long> userIds, @Param("agentId") long agentId,
                                      @Param("tenantKey") String tenantKey, @Param("rangeType") int rangeType, @Param("workflowTypes") List workflowTypes,
                                      @Param("workflowIds") List workflowIds, @Param("nodeIds") List nodeIds,@Param("beginDateTime") LocalDateTime beginDateTime,
                                      @Param("endDateTime") LocalDateTime endDateTime,@Param("currentDateTime") LocalDateTime currentDateTime );
    /**
     * 获取范围有相同重复代理数据
     */
    List<HashMap> getProcessingRepeatAgent(@Param("userIds") List<Long> userIds, @Param("agentId") long agentId, @Param("tenantKey") String tenantKey, @Param("rangeType") int rangeType,
                                           @Param("workflowTypes") List workflowTypes, @Param("workflowIds") List workflowIds,@Param("nodeIds") List nodeIds,
                                           @Param("currentDateTime") LocalDateTime currentDateTime, @Param("processingType") String processingType,@Param("agentUserIds") List<Long> agentUserIds);

    /** 获取范围的代理数据
     */
    List<Long> getUnRepeatAgentRange(@Param("agentIds") List agentIds, @Param("rangeType") int rangeType,@Param("rangeObjs") List rangeObjs,
                                     @Param("tenantKey") String tenantKey);

    /**
     * 物理删除相同范围的重复代理数据(子级、范围存在时)
     */
    boolean deleteRepeatAgent(@Param("agentIds") List agentIds, @Param("rangeType") int rangeType,@Param("rangeObjs") List rangeObjs,
                              @Param("tenantKey") String tenantKey);

    /**
     * 更新代理的撤回信息
     */
    boolean updateAgentBackInfo(@Param("backOperator") long backOperator,@Param("backOperatorType") int backOperatorType,
                                @Param("updateTime") LocalDateTime updateTime, @Param("agentIds") List agentIds,
                                @Param("tenantKey") String tenantKey);

    /**
     * 根据agentId转移代理明细到回收站
     */
    boolean removeToAgentBack(@Param("agentIds") List agentIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据agentId转移代理明细的子表信息到回收站
     */
    boolean removeToAgentBackDt(@Param("agentIds") List agentIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据agentId逻辑删除表数据
     */
    boolean deleteAgent(@Param("agentIds") List agentIds,@Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 根据agentId逻辑删除表数据
     */
    boolean deleteAgentDt(@Param("agentIds") List agentIds,@Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     *批量插入代理明细表对应的流程类型
     */
    boolean insertAgentOperateTypeDataByBatch(@Param("agentOperateTypeList") List<AgentOperateTypeEntity> agentOperateTypeList);

    /**
     * 更新指定的代理明细数据
     */
    boolean deleteAgentDtDataByIds(@Param("deleteType") int deleteType,@Param("updateTime") LocalDateTime updateTime,
                                 @Param("agentDtIds") List agentDtIds,@Param("tenantKey") String tenantKey);

    /**
     * 获取在什么时间段,创建过代理信息的用户
     */
    List<AgentEntity> getAgentCreateDataByUser(@Param("userIds") List<Long> userIds, @Param("currentDateTime") LocalDateTime currentDateTime, @Param("tenantKey") String tenantKey);

    /**
     * 获取在什么时间段,作为被协助人创建过代理信息的用户
     */
    List<AgentEntity> getAssistantAgentCreateDataByUser(@Param("userIds") List<Long> userIds, @Param("deptIds") List<Long> deptIds, @Param("jobIds") List<Long> jobIds, @Param("roleIds") List<Long> roleIds, @Param("currentDateTime") LocalDateTime currentDateTime, @Param("tenantKey") String tenantKey);

    /**
     * 查询用户为创建人的子流程
     */
    List<Long> getAgentSubWfCreator(@Param("userId") Long userId, @Param("workflowType") Long workflowType, @Param("workflowIds") List<Long> workflowIds, @Param("currentDateTime") LocalDateTime currentDateTime, @Param("tenantKey") String tenantKey);

    /**
     * 查询是否存在被协助人作为创建人的子流程代理
     */
    int isAExistsAssistantAgentSubWfCreator(@Param("userIds") List<Long> userIds, @Param("deptIds") List<Long> deptIds, @Param("jobIds") List<Long> jobIds, @Param("roleIds") List<Long> roleIds, @Param("workflowType") Long workflowType, @Param("workflowIds") List<Long> workflowIds, @Param("currentDateTime") LocalDateTime currentDateTime, @Param("tenantKey") String tenantKey);

    /**
     * 根据ruleId查询是否存在对应的设置
     */
    AgentEntity getAgentSetByConditionKey(@Param("ruleId") Long ruleId, @Param("tenantKey") String tenantKey);

    /**
     * 根据agentIdList查询代理条件
     */
    List<Long> getAgentConditiosByAgentids(@Param("agentIdList") List<Long> agentIdList, @Param("tenantKey") String tenantKey);


    /**
     * 查询满足条件的恢复工单表
     */
    List<Long> getRecoverAgent(@Param("currentDateTime") LocalDateTime currentDateTime, @Param("userId") long userId, @Param("agentUserId") long agentUserId, @Param("tenantKey") String tenantKey, @Param("agentStatus") List<Integer> agentStatus);


    /**
     * Unlike the tenant-scoped reads above, this method takes no tenantKey and no filter, so which
     * range rows it returns, and from which tenants, is fixed entirely by the statement MyBatis
     * binds to it. A caller that needs tenant separation cannot request it through this signature.
     */
    List<AgentRangeEntity> getOldAgentRange();

    /**
     * This has the same parameterless shape as the range read before it but yields
     * AgentOperateTypeEntity rows, so the result cannot be narrowed per call; any filtering has to
     * happen after the list is returned.
     */
    List<AgentOperateTypeEntity> getOldAgentOperateType();

    /**
     * This parameterless update runs the same fixed statement on every call, with nothing from the
     * caller to limit its scope. The boolean only reports whether at least one row changed, so
     * false means nothing matched the statement's condition, not a failure.
     */
    boolean updateOldAgentOpen();
    /**
     * Like the update before it, this takes no arguments, so each call repeats an identical
     * statement over operate-type rows. Its true or false result again reflects only whether any
     * row was affected.
     */
    boolean updateOldAgentOperateType();

    /**
     * This returns bare ids only. The caller must build the HashMap elements for the matching
     * update below, and the keys it puts into each map have to equal the property names that
     * update's statement reads from each element of updUsers.
     */
    List<Long> getOldBeAgentUserId();
    /**
     * The raw HashMap elements mean the compiler checks neither key names nor value types, so a
     * misspelled key reaches the statement as a missing, null value instead of failing at compile
     * time. An empty updUsers list is handed to MyBatis unchanged, and what it then does depends
     * on the bound statement.
     */
    boolean updOldBeAgentUserId(@Param("updUsers") List<HashMap> updUsers);

    /**
     * This read has the same parameterless, id-only shape as getOldBeAgentUserId, and it is paired
     * with updOldBeAgentBackUserId in the same way. The two must use the same map key convention
     * or the update will not find its values.
     */
    List<Long> getOldBeAgentBackUserId();
    /**
     * This takes its rows under the same updUsers parameter name as the other upd methods, so each
     * element's keys must match this statement's expectations specifically. Maps built for a
     * sibling update only work here if the statements happen to read identical keys.
     */
    boolean updOldBeAgentBackUserId(@Param("updUsers") List<HashMap> updUsers);

    /**
     * This returns a List<Long> with no tenant or time argument, so every call yields whatever id
     * set the statement selects at that moment. The caller turns each id into the map rows for
     * updOldAgentUserId.
     */
    List<Long> getOldAgentUserId();
    /**
     * The boolean is true when at least one row changed, so a list whose entries match no stored
     * rows returns false without raising an error. Callers that need a per-row outcome cannot get
     * it from this signature.
     */
    boolean updOldAgentUserId(@Param("updUsers") List<HashMap> updUsers);

    /**
     * This is the last read in the same id-then-update pattern. Its ids feed
     * updOldAgentBackUserId, and as with the other pairs nothing in these signatures ties the two
     * calls to one transaction.
     */
    List<Long> getOldAgentBackUserId();
    /**
     * Like the other upd methods, this accepts untyped maps under updUsers and reports only
     * whether any row was affected, so validating the keys and values inside each map is the
     * caller's responsibility.
     */
    boolean updOldAgentBackUserId(@Param("updUsers") List<HashMap> updUsers);


    /**
     * 根据流程ID获取代理ID
     */
    List<Long> findAgentIdByWorkflowId(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);
}
