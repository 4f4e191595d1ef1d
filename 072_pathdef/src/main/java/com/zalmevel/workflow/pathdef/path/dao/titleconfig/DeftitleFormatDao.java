/*
 * Declares MyBatis mapper methods for title-format rows. Rows can be read and deleted per workflow
 * and tenant, inserted or updated one at a time or in batches, and deleted by lists of records or
 * ids. MyBatis supplies the implementation by binding each method to the mapped statement of the
 * same name.
 */
package com.zalmevel.workflow.pathdef.path.dao.titleconfig;

import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DeftitleFormatDao {
    Long deleteByWorkflowId(LocalDateTime updateTime,
                            Long workflowId,
                            String tenantKey);

    int insert(WfpDefTitleFormatEntity record);

    int insertSelective(WfpDefTitleFormatEntity record);

    List <WfpDefTitleFormatEntity> selectByWorkflowId(Long workflowId,
                                                  String tenantKey);

    int updateByPrimaryKeySelective(WfpDefTitleFormatEntity record);

    int updateByPrimaryKey(WfpDefTitleFormatEntity record);


    int  updateBatch(List<WfpDefTitleFormatEntity> list);

    /**
     * The records are bound under the name "list", which the mapped statement must use to iterate
     * them.
     */
    int batchInsert(@Param("list") List<WfpDefTitleFormatEntity> list);

    /**
     * The record list is bound as "lists", not "list", with the update time and tenant key passed
     * separately.
     */
    int batchDelByPrimaryKey(@Param("updateTime") LocalDateTime updateTime,
                        @Param("lists") List<WfpDefTitleFormatEntity> lists,
                             @Param("tenantKey") String tenantKey);

    /**
     * 按id删除（标记删除）标题格式数据
     */
    int deleteByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
