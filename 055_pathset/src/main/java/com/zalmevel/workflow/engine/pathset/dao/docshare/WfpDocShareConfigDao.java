/*
 * MyBatis mapper for reference-document sharing configuration, keyed by workflow and tenant, with
 * single and batch reads, insert and update of a whole entity, and a batch delete that also takes
 * a deletion time.
 */
package com.zalmevel.workflow.engine.pathset.dao.docshare;

import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description 参考文档共享配置DAO类
 */
@Mapper
public interface WfpDocShareConfigDao {

    WfpDocShareConfigEntity getDocShareConfig(@Param("workflowId") long wfId, @Param("tenantKey") String tenantKey);

    List<WfpDocShareConfigEntity> batchGetDocShareConfig(@Param("workflowIds") List<Long> wfIds, @Param("tenantKey") String tenantKey);

    public long addDocShareConfig(WfpDocShareConfigEntity wfpDocShareConfigEntity);

    public long updateDocShareConfig(WfpDocShareConfigEntity wfpDocShareConfigEntity);

    /**
     * Returns true when at least one row is affected, following MyBatis's boolean row-count
     * mapping, and false when nothing matched.
     */
    boolean deleteByWorkflowIds(@Param("deleteTime") LocalDateTime deleteTime, @Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

}
