/*
 * Declares a MyBatis mapper for title configuration kept per workflow and tenant, implemented by
 * MyBatis through same-named mapped statements. Reads return one entity for a workflow, a batch
 * for several workflow ids, or a tenant-wide list of workflow ids.
 */
package com.zalmevel.workflow.pathdef.path.dao.titleconfig;

import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TitleConfigDao {
    Long deleteByWorkflowId(@Param("updateTime") LocalDateTime updateTime,
                            @Param("workflowId") Long workflowId,
                            @Param("tenantKey") String tenantKey);

    int insert(WfpTitleConfigEntity record);

    int insertSelective(WfpTitleConfigEntity record);

    /**
     * Declared to return one entity, so MyBatis returns null when no row matches and throws when
     * the statement yields more than one.
     */
    WfpTitleConfigEntity selectByWorkflowId(@Param("workflowId") Long workflowId,
                                      @Param("tenantKey") String tenantKey);

    int updateByPrimaryKeySelective(WfpTitleConfigEntity record);

    /**
     * The workflow id is bound under the name "id", and the new and old submit titles are passed
     * as separate parameters.
     */
    int updateHisSelective(@Param("id") Long workflowId,
                           @Param("submitTitle") String submitTitle,
                           @Param("oldSubmitTitle") String oldSubmitTitle,
                           @Param("tenantKey") String tenantKey);

    List<WfpTitleConfigEntity> queryTitleCusTemplateByBatch(@Param("list") List<Long> workflowIds,
                                                      @Param("tenantKey") String tenantKey);

    List<Long> getCloseDefCusTitleConfigWfids(@Param("tenantKey") String tenantKey);
}
