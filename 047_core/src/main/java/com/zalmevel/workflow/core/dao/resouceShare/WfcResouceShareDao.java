/*
 * MyBatis mapper for the resource-share rows of a request, always filtered by tenantKey, that
 * reads, adds, updates and deletes them for a whole request or for one mainid.
 */
package com.zalmevel.workflow.core.dao.resouceShare;

import com.zalmevel.workflow.common.entity.core.flow.resouceshare.WfcResouceShareEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfcResouceShareDao {
    /**
     * The long result is the affected row count that MyBatis reports, not a generated id, and the
     * same holds for the update and delete methods.
     */
    long addResouceShare(WfcResouceShareEntity resouceShareEntity);

    List<WfcResouceShareEntity> getResouceShare(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    WfcResouceShareEntity getResouceShareByMainId(@Param("requestId") long requestId, @Param("mainid") long mainid, @Param("tenantKey") String tenantKey);

    long updateResouceShare(WfcResouceShareEntity resouceShareEntity);

    long deleteResouceShareByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    long deleteResouceShareByRequestIdAndMainId(@Param("requestId") long requestId, @Param("mainid") long mainid, @Param("tenantKey") String tenantKey);
}
