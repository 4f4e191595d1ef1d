package com.zalmevel.workflow.engine.applyset.dao.signgroup;

import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupShare;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 签字意见组共享范围（wfp_signgroup_share）
 */
@Mapper
public interface SignGroupShareDao {

    List<WfpSigngroupShare> getShareListByBusIdsAndType(@Param("tenantKey") String tenantKey,
        @Param("businessIds") List<Long> businessIds, @Param("businessType") String businessType);
}
