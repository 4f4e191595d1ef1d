/*
 * MyBatis mapper that batch-inserts reject node merge configs and reads them back by request id,
 * fork mark and tenant.
 */
package com.zalmevel.workflow.core.dao.flow.fork;

import com.zalmevel.workflow.common.entity.core.fork.WfcRejectNodeMergeConfigEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfcRejectNodeMergeConfigDao {

    int batchInsert(List<WfcRejectNodeMergeConfigEntity> configEntities);

    List<WfcRejectNodeMergeConfigEntity> findByForkMark(@Param("requestId") long requestId, @Param("forkMark") long forkMark,
                                                        @Param("tenantKey") String tenantKey);
}
