/*
 * MyBatis mapper for workflow archive settings. Add and update take a whole WfpArchiveEntity,
 * while get and delete locate the setting by workflow id and tenant key.
 */
package com.zalmevel.workflow.pathdef.path.dao.archive;

import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ArchiveSetDao {

    /**
     * 保存归档设置
     * @param wfpArchiveEntity
     * @return
     */
    long addArchiveSet(WfpArchiveEntity wfpArchiveEntity);

    /**
     * 根据流程id获取归档设置
     * @return
     */
    WfpArchiveEntity getArchiveSet(@Param("workflowId") long workflowId,
                                   @Param("tenantKey") String tenantKey);

    /**
     * 更新归档设置
     * @param wfpArchiveEntity
     * @return
     */
    long updateArchiveSet(WfpArchiveEntity wfpArchiveEntity);

    /**
     * 根据流程id删除归档设置
     * @param workflowId
     * @param tenantKey
     * @return
     */
    long deleteArchiveSet(@Param("workflowId") long workflowId,
                          @Param("tenantKey") String tenantKey);
}
