package com.zalmevel.workflow.list.dao.customqueryset;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomItemEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryConditionEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryDataIdsEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetDetailEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTreeEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Custom queries (查询设置): their types, the queries, the flows they cover (detail), and their
 * condition and column items.
 */
@Mapper
public interface CustomQueryDao {

    // ---- types ----
    List<CustomQueryTypeEntity> selectType(@Param("page") Page page, @Param("user") WeaUser user,
                                           @Param(Constants.WRAPPER) Wrapper wrapper, @Param("module") int module);

    long selectTypeTotal(@Param("user") WeaUser user, @Param(Constants.WRAPPER) Wrapper wrapper, @Param("module") int module);

    List<CustomQueryTypeEntity> selectTypeNameByIds(@Param("user") WeaUser user, @Param("typeIds") List<Long> typeIds, @Param("module") int module);

    /** The ids of the types that hold a query. */
    List<Long> selectAllType(@Param("user") WeaUser user, @Param("module") int module);

    int addType(CustomQueryTypeEntity type);

    int updateType(@Param("user") WeaUser user, @Param("type") CustomQueryTypeEntity type);

    Boolean delCustomQueryTypeById(@Param("typeIds") List<Long> typeIds, @Param("user") WeaUser user,
                                   @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    // ---- queries ----
    List<CustomQuerySetEntity> selectSet(@Param("user") WeaUser user, @Param("page") Page page, @Param(Constants.WRAPPER) Wrapper wrapper,
                                         @Param("detachOrg") Long detachOrg, @Param("module") int module);

    long selectSetTotal(@Param("user") WeaUser user, @Param(Constants.WRAPPER) Wrapper wrapper,
                        @Param("detachOrg") Long detachOrg, @Param("module") int module);

    CustomQuerySetEntity selectSetById(@Param("user") WeaUser user, @Param("queryId") Long queryId, @Param("module") int module);

    CustomQuerySetEntity selectCustomQuerySetByQueryId(@Param("queryId") Long queryId, @Param("tenantKey") String tenantKey, @Param("module") int module);

    List<CustomQuerySetEntity> selAllCustomQuerySet(@Param("tenantKey") String tenantKey, @Param("module") int module);

    /** The types with their queries, for the tree (detachOrg: only queries of that org when set). */
    List<CustomQueryTypeEntity> getCustomQuerySetTree(@Param("user") WeaUser user, @Param(Constants.WRAPPER) Wrapper wrapper,
                                                      @Param("detachOrg") Long detachOrg, @Param("module") int module);

    /** The type/query tree (queryId > 0: that query only). */
    List<CustomQueryTreeEntity> selectCustomQueryTree(@Param("user") WeaUser user, @Param("queryId") Long queryId, @Param("module") int module);

    int addSet(CustomQuerySetEntity set);

    int updateSet(@Param("set") CustomQuerySetEntity set, @Param("detachable") boolean detachable);

    int delCustomQuerySetById(@Param("queryIds") List<Long> queryIds, @Param("user") WeaUser user,
                              @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    Long selFormIdByQueryId(@Param("queryId") Long queryId, @Param("tenantKey") String tenantKey, @Param("module") int module);

    List<Long> selQueryIdByFormId(@Param("formId") long formId, @Param("tenantKey") String tenantKey, @Param("module") int module);

    List<Long> getDetachOrgIds(@Param("tenantKey") String tenantKey, @Param("module") int module);

    /** Moves the queries of the invalid orgs (and of none) to the default org. */
    int initCusttomQueryDetachOrg(@Param("defDetachOrgId") Long defDetachOrgId, @Param("invalidDetachOrgIds") List<Long> invalidDetachOrgIds,
                                  @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    // ---- flows a query covers (detail) ----
    List<Long> selectSetByRelatedId(@Param("relatedIds") List<Long> relatedIds, @Param("user") WeaUser user,
                                    @Param("relatedType") String relatedType, @Param("module") int module);

    List<Long> selQueryIdByWfIDs(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey, @Param("module") int module);

    List<CustomQuerySetDetailEntity> selDetailDataByQueryIds(@Param("queryIds") List<Long> queryIds, @Param("tenantKey") String tenantKey, @Param("module") int module);

    List<CustomQuerySetDetailEntity> selCustomQueryDtl(@Param("tenantKey") String tenantKey, @Param(Constants.WRAPPER) Wrapper wrapper, @Param("module") int module);

    int addDetailSet(@Param("list") List<CustomQuerySetDetailEntity> details);

    int delDetailData(@Param("queryId") long queryId, @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    int delDetailSet(@Param("queryIds") List<Long> queryIds, @Param("tenantKey") String tenantKey,
                     @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    int delDetailSetByCondition(@Param(Constants.WRAPPER) Wrapper wrapper, @Param("tenantKey") String tenantKey,
                                @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    // ---- condition and column items ----
    List<CustomQueryConditionEntity> selectConditionSetById(@Param("queryId") Long queryId, @Param("user") WeaUser user, @Param("module") int module);

    List<CustomQueryConditionEntity> selectColumnSetById(@Param("queryId") Long queryId, @Param("user") WeaUser user, @Param("module") int module);

    int addConditionSet(@Param("list") List<CustomItemEntity> items);

    int addColumnSet(@Param("list") List<CustomItemEntity> items);

    int delConditionSetById(@Param("queryIds") List<Long> queryIds, @Param("tenantKey") String tenantKey,
                            @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    int delColumnSet(@Param("queryIds") List<Long> queryIds, @Param("tenantKey") String tenantKey,
                     @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    /** The form data id of each request. */
    List<CustomQueryDataIdsEntity> selectDataIdsByReqIds(@Param("user") WeaUser user, @Param("requestIds") List<Long> requestIds);
}
