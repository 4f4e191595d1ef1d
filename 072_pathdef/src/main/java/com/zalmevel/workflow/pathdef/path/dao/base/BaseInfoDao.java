/*
 * MyBatis mapper for workflow base-info rows. It covers single-workflow reads and edits, batch
 * edits over lists of workflow ids, recycle-bin moves, and paged list or tree queries. Most
 * methods take tenantKey, and many also take module, as named @Param values that the mapped SQL
 * refers to. Paged queries take a MyBatis-Plus Page first and a QueryWrapper bound under
 * Constants.WRAPPER, the name MyBatis-Plus uses so the SQL can append the caller's conditions.
 * Methods that change rows mostly take updateTime as a parameter, so the caller supplies the
 * timestamp.
 */
package com.zalmevel.workflow.pathdef.path.dao.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseRecycleEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 针对表【wfp_p_base_info(流程流转定义表)】的数据库操作Mapper
 */
@Component
@Mapper
public interface BaseInfoDao {

    /**
     * 根据流程类型唯一id获取有效流程数据
     *
     * @param workflowId
     * @param tenantKey
     * @param module
     * @return
     */
    WfpBaseInfoEntity getBaseInfoById(
            @Param("workflowId") long workflowId,
            @Param("tenantKey") String tenantKey,
            @Param("module") int module
    );

    /**
     * 添加流程流转数据,并将流程唯一键填充到workflowId中
     *
     * @param entity
     * @return
     */
    long addBaseInfo(WfpBaseInfoEntity entity);

    /**
     * 根据流程类型唯一id获取有效流程数据（包含停用的）
     *
     * @param workflowId
     * @param tenantKey
     * @param module
     * @return
     */
    WfpBaseInfoEntity getBaseInfo(@Param("workflowId") long workflowId,
                                  @Param("tenantKey") String tenantKey,
                                  @Param("module") int module);

    /**
     * 修改流程流转数据
     *
     * @param entity
     * @return
     */
    boolean updateBaseInfo(WfpBaseInfoEntity entity);

    /**
     * 根据多语言id，更新流程名称（默认语言不进行改名）
     *
     * @param entity
     * @return
     */
    boolean updateWorkflowNameForMultilang(WfpBaseInfoEntity entity);

    /**
     * 更新流程明细
     *
     * @param workflowId   流程id
     * @param workflowDesc 新流程描述
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean updateWorkflowDesc(@Param("workflowId") long workflowId,
                               @Param("workflowDesc") String workflowDesc,
                               @Param("tenantKey") String tenantKey,
                               @Param("updateTime") LocalDateTime updateTime);

    /**
     * 同步基本信息到同一流程的多个版本
     *
     * @param workflowIds
     * @param workflowType
     * @param workflowName
     * @param subCompanyId
     * @param tenantKey
     * @param module
     * @param updateTime
     * @return
     */
    boolean updateAllVersionBaseInfo(
            @Param("workflowIds") List<Long> workflowIds,
            @Param("workflowType") long workflowType,
            @Param("workflowName") String workflowName,
            @Param("subCompanyId") long subCompanyId,
            @Param("tenantKey") String tenantKey,
            @Param("module") int module,
            @Param("updateTime") LocalDateTime updateTime
    );

    /**
     * Same pattern as updateAllVersionBaseInfo, but writes only workflowType across the ids in
     * workflowIds, limited to the given tenant and module. When MyBatis runs this as an update
     * statement, the boolean is true only if at least one row changed. So false means no row
     * matched, not an error; a database failure surfaces as an exception instead.
     */
    boolean updateAllVersionType(
            @Param("workflowIds") List<Long> workflowIds,
            @Param("workflowType") long workflowType,
            @Param("tenantKey") String tenantKey,
            @Param("module") int module,
            @Param("updateTime") LocalDateTime updateTime
    );

    /**
     * 删除流程流转数据，并生成备份数据到回收站中
     *
     * @param deleteTime
     * @param deleteUser
     * @param workflowId
     * @param tenantKey
     * @return
     */
    boolean deleteBaseInfo(@Param("deleteTime") LocalDateTime deleteTime,
                           @Param("deleteUser") long deleteUser,
                           @Param("workflowId") long workflowId,
                           @Param("tenantKey") String tenantKey,
                           @Param("module") int module,
                           @Param("updateTime") LocalDateTime updateTime);


    /**
     * 获取有效流程的列表
     *
     * @param query
     * @return
     */
    List<Map<String, Object>> getBaseInfoList(Page<Map<String, Object>> page,
                                              @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> query,
                                              @Param("langId") int langId,
                                              @Param("tenantKey") String tenantKey);

    /**
     * Takes exactly the parameters of getBaseInfoList, so callers can switch to this variant
     * without changing how they build the Page and wrapper. Rows come back as maps keyed by the
     * column names or aliases the SQL selects, not as entities. Renaming a column in the mapped
     * SQL therefore changes the keys callers read.
     */
    List<Map<String, Object>> getBaseInfoListBySort(Page<Map<String, Object>> page,
                                                    @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> query,
                                                    @Param("langId") int langId,
                                                    @Param("tenantKey") String tenantKey);

    /**
     * 根据流程类型id获取可用流程的个数
     */
    long getCountByType(@Param("workflowType") long workflowType,
                        @Param("belongType") int belongType,
                        @Param("module") int module,
                        @Param("tenantKey") String tenantKey);

    /**
     * 获取全部结构树数据
     * <p>
     * <=1: 流程信息，流程类型；
     */
    List<WfpBaseInfoEntity> getAllBaseInfo(
            @Param("belongType") int belongType,
            @Param("tenantKey") String tenantKey,
            @Param("module") int module);

    /**
     * 批量删除流程，并移动到回收站中
     *
     * @param deleteTime
     * @param deleteUser
     * @param workflowIds
     * @param tenantKey
     * @return
     */
    boolean deleteBatchByIds(@Param("deleteTime") LocalDateTime deleteTime,
                             @Param("deleteUser") long deleteUser,
                             @Param("workflowIds") List<Long> workflowIds,
                             @Param("tenantKey") String tenantKey,
                             @Param("module") int module,
                             @Param("updateTime") LocalDateTime updateTime
    );

    /**
     * 批量修改流程类型
     */
    boolean batchUpdateType(
            @Param("updateTime") LocalDateTime updateTime,
            @Param("typeId") long typeId,
            @Param("workflowIds") List<Long> workflowIds,
            @Param("tenantKey") String tenantKey,
            @Param("module") int module
    );

    /**
     * 根据typeId获取相关的数据(包含停用的)
     *
     * @param typeId
     * @param tenantKey
     * @return
     */
    List<WfpBaseInfoEntity> getBaseInfoByTypeId(
            @Param("typeId") long typeId,
            @Param("tenantKey") String tenantKey,
            @Param("module") int module);

    List<Long> getAllWorkflowType(@Param("tenantKey") String tenantKey,
                                  @Param("module") int module
    );

    /**
     * 更新流程设置里有版本号修改的部分
     *
     * @param entity
     * @return
     */
    boolean updateVersionInfo(WfpBaseInfoEntity entity);

    /**
     * List form of updateVersionInfo. One updateTime, tenantKey and module are shared by every
     * entity in entityList, and the SQL reads the per-row values from the entities under the name
     * entityList. It has the same parameter shape as sortBaseInfoList; the two differ in which
     * mapped statement consumes the list.
     */
    boolean batchUpdateVersionInfo(
            @Param("updateTime") LocalDateTime updateTime,
            @Param("entityList") List<WfpBaseInfoEntity> entityList,
            @Param("tenantKey") String tenantKey,
            @Param("module") int module);

    /**
     * 流程排序
     */
    Boolean sortBaseInfoList(@Param("updateTime") LocalDateTime updateTime,
                             @Param("entityList") List<WfpBaseInfoEntity> entityList,
                             @Param("tenantKey") String tenantKey,
                             @Param("module") int module);

    /**
     * 左侧树查询
     */
    List<Map<String, Object>> getBaseInfoLeftTree(Page<Map<String, Object>> page,
                                                  @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> query,
                                                  @Param("langId") int langId,
                                                  @Param("tenantKey") String tenantKey);

    /**
     * 根据流程id列表查询卡片列表
     */
    List<Map<String, Object>> getCardListByIds(@Param("workflowIds") List<Long> workflowIds,
                                               @Param("tenantKey") String tenantKey,
                                               @Param("module") int module,
                                               @Param("langId") int langId);


    /**
     * Paged entity query driven only by the wrapper. Unlike most methods here, it gets no
     * tenantKey, module or langId, so the only per-call conditions reaching the SQL are those the
     * caller put in the QueryWrapper. Passing the Page lets MyBatis-Plus pagination apply limits
     * and fill the page's total when its pagination interceptor is configured.
     */
    List<WfpBaseInfoEntity> getByCusCondition(Page<WfpBaseInfoEntity> page,
                                              @Param(Constants.WRAPPER) QueryWrapper<WfpBaseInfoEntity> query
    );

    /**
     * Same wrapper-driven paging as getByCusCondition, plus langId and tenantKey as separate named
     * parameters that the mapped SQL can use outside the wrapper's conditions. Rows are still
     * mapped to WfpBaseInfoEntity.
     */
    List<WfpBaseInfoEntity> getByCusConditionMultiLang(Page<WfpBaseInfoEntity> page,
                                                       @Param(Constants.WRAPPER) QueryWrapper<WfpBaseInfoEntity> query,
                                                       @Param("langId") int langId,
                                                       @Param("tenantKey") String tenantKey);

    /**
     * 获取回收站列表
     */
    List<WfpBaseRecycleEntity> getRecycleList(Page<WfpBaseRecycleEntity> page,
                                              @Param(Constants.WRAPPER) QueryWrapper<WfpBaseRecycleEntity> query,
                                              @Param("langId") int langId,
                                              @Param("tenantKey") String tenantKey);


    /**
     * Counts rows matching the wrapper with no Page, so it returns a single long rather than a
     * list. It can supply a total for the same conditions given to getByCusCondition without
     * fetching rows.
     */
    long countByCusCondition(@Param(Constants.WRAPPER) QueryWrapper<WfpBaseInfoEntity> queryWrapper
    );

    /**
     * 批量删除回收站数据
     */
    Boolean batchDeleteRecycle(@Param("updateTime") LocalDateTime updateTime,
                               @Param("workflowIds") List<Long> workflowIds,
                               @Param("module") int module,
                               @Param("tenantKey") String tenantKey);

    /**
     * 批量还原回收站数据
     */
    Boolean batchRollbackRecycle(@Param("updateTime") LocalDateTime updateTime,
                                 @Param("workflowIds") List<Long> workflowIds,
                                 @Param("module") int module,
                                 @Param("tenantKey") String tenantKey);

    /**
     * Writes the isFree value of one workflow id within the module and tenant, stamping
     * updateTime. The return is a boxed Boolean that MyBatis fills from the affected-row count, so
     * it is true only when a row changed.
     */
    Boolean updateFreeInfo(@Param("updateTime") LocalDateTime updateTime,
                           @Param("workflowId") long workflowId,
                           @Param("isFree") int isFree,
                           @Param("module") int module,
                           @Param("tenantKey") String tenantKey);

    /**
     * Returns only workflow ids selected by the caller's wrapper conditions, with no tenant or
     * module parameter. The Long type argument only types the wrapper on the Java side; what
     * reaches the SQL is the condition text the wrapper builds.
     */
    List<Long> getWorkflowIds(@Param(Constants.WRAPPER) QueryWrapper<Long> queryWrapper);

    /**
     * 获取全部不同流程类型的typeId
     */
    List<Long> selectWorkflowTypes(@Param("module") int module, @Param("tenantKey") String tenantKey);

    /**
     * 根据userId查最大排序值
     */
    float getMaxOrderIdByUserIdAndTypeId(@Param("belongType") int belongType,
                                         @Param("creator") long creator,
                                         @Param("tenantKey") String tenantKey,
                                         @Param("module") int module);

    /**
     * 获取已删除的流程数据
     */
    WfpBaseInfoEntity getDeletedBaseInfo(@Param("workflowId") long workflowId,
                                         @Param("tenantKey") String tenantKey,
                                         @Param("module") int module);

    /**
     * 获取已删除的流程数据
     */
    List<WfpBaseInfoEntity> getDeletedInfoByActiveId(@Param("activeWfId") long activeWfId,
                                                     @Param("tenantKey") String tenantKey,
                                                     @Param("module") int module);

    /**
     * Count for wrapper conditions, typed as QueryWrapper<Integer>, with the result held in an
     * int, whereas countByCusCondition returns long. As with the other wrapper-only methods, no
     * tenantKey or module is passed, so any such limit must be in the wrapper.
     */
    int getCountByCusCondition(@Param(Constants.WRAPPER) QueryWrapper<Integer> eq);

    /**
     * 用于初始化的时候跑题名使用
     *
     * @return
     */
    List<WfpBaseInfoEntity> getAllBaseInfoForInitTitle();

    /**
     * 根据RelationKey 获取流程分级之后的数据
     */
    List<WfpBaseInfoEntity> getBaseInfoByRelateKey(@Param("relateKey") long relateKey, @Param("tenantKey") String tenantKey);

    /**
     * 将全部未删除的流程信息的subCompanyId来自type的subCompanyId字段
     */
    boolean updateSubCompanyId(@Param("subCompanyId") long subCompanyId, @Param("tenantKey") String tenantKey, @Param("module") int module,
                               @Param("updateTime") LocalDateTime updateTime);

    /**
     * 获取不同的分部id
     */
    List<Long> selectSubCompanyIds(@Param("tenantKey") String tenantKey,@Param("module") int module);

    /**
     * 脏数据重置
     *
     * @return
     */
    boolean updateDirtySubCompanyId(@Param("subCompanyId") long subCompanyId, @Param("tenantKey") String tenantKey, @Param("dirtySubCompanyIds") List<Long> dirtySubCompanyIds, @Param("module") int module,
                                    @Param("updateTime") LocalDateTime updateTime);

    /**
     * 脏数据修复：利用SQL跑
     *
     * @param customSql
     * @param tenantKey
     * @return
     */
    List<Long> getIdsByCustomSql(@Param("customSql") String customSql, @Param("tenantKey") String tenantKey, @Param("module") int module);

    /**
     * 修改流程是否已启用
     *
     * @param workflowIds  流程id列表
     * @param stopFlowData 启用状态
     * @param tenantKey    租户
     * @param module       模块
     * @return 是否修改成功
     */
    boolean updateAllVersionStopData(@Param("workflowIds") List<Long> workflowIds, @Param("stopFlowData") int stopFlowData, @Param("tenantKey") String tenantKey, @Param("module") int module, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据id列表获取流程基础信息
     */
    List<WfpBaseInfoEntity> getBaseInfoListByIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey, @Param("module") int module);

    /**
     * 批量修改流程状态
     */
    boolean updateStatusByIds(@Param("workflowIds") List<Long> workflowIds, @Param("status") int status, @Param("tenantKey") String tenantKey,
                              @Param("module") int module, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 修改流程的桥接服务（按id）
     */
    boolean updateBridgeService(WfpBaseInfoEntity entity);

    /**
     * RPC修改流程基础信息（按id，只改非空字段）
     */
    boolean updateByRpc(WfpBaseInfoEntity entity);

    /**
     * Sets how the flow was created (createType, e.g. 0 = drawn by hand) of the flow of that id.
     */
    boolean updateCreateTypeById(@Param("id") long id, @Param("createType") int createType, @Param("tenantKey") String tenantKey,
                                 @Param("module") int module, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 修改多个流程（各版本）的名称
     */
    boolean updateNameByIds(@Param("workflowIds") List<Long> workflowIds, @Param("workflowName") String workflowName, @Param("tenantKey") String tenantKey,
                            @Param("module") int module, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 修改流程名称（按id）
     */
    boolean updateNameById(@Param("workflowId") long workflowId, @Param("workflowName") String workflowName, @Param("tenantKey") String tenantKey,
                           @Param("module") int module, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 修改流程状态（按id）
     */
    boolean updateStatusById(@Param("workflowId") long workflowId, @Param("status") int status, @Param("tenantKey") String tenantKey,
                             @Param("module") int module, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 租户下没有简称的流程（id、workflowname）
     */
    List<Map<String, Object>> selectAllNoShortName(@Param("tenantKey") String tenantKey);

    /**
     * 批量修改流程简称（按各实体的id和shortName）
     */
    boolean batchUpdateShortName(@Param("updateTime") LocalDateTime updateTime, @Param("entityList") List<WfpBaseInfoEntity> entityList,
                                 @Param("tenantKey") String tenantKey);

    /**
     * 自定义SQL条件下分页获取指定id范围内的流程
     */
    List<WfpBaseInfoEntity> getBasePageByCustomSql(Page<WfpBaseInfoEntity> page, @Param("customSql") String customSql,
                                                   @Param("workflowIds") List<Long> workflowIds,
                                                   @Param("tenantKey") String tenantKey, @Param("module") int module);

    /**
     * 指定id中存在的流程数量
     */
    int getCountByWorkflowIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    /**
     * 删除（标记 deleteType）某类型下的流程
     */
    boolean deleteWorkflowByType(@Param("workflowType") long workflowType, @Param("deleteType") int deleteType,
                                 @Param("tenantKey") String tenantKey);
}
