/*
 * Declares a MyBatis mapper for document property rows, queried by an example entity, inserted in
 * batches, updated from an entity and deleted per workflow list.
 */
package com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.docprop;

import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 关联文档属性表
 *
 */
@Mapper
public interface WfpTodocDocPropDao {

    List<WfpTodocDocPropEntity> queryAllByCondition(WfpTodocDocPropEntity docPropEntity);

    public List<WfpTodocDocPropEntity> getDocPropByCondition(WfpTodocDocPropEntity entity);

    /**
     * The batch is bound under the name "entities", which the mapped statement must iterate.
     */
    int insertBatch(@Param("entities") List<WfpTodocDocPropEntity> entities);

    int updateDatas(WfpTodocDocPropEntity entity);

    boolean deleteByWorkflowIds(@Param("deleteTime")  LocalDateTime deleteTime, @Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);
}
