package com.zalmevel.workflow.core.dao.flowdetaillog;

import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkLogBo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 联动布署日志
 *
 */
@Mapper
public interface FlowLinkLogDao {
    /**
     * 批量插入联动布署日志
     *
     * @param links 联动布署日志集合
     * @return 影响条数
     */
    int insert(List<LinkLogBo> links);

    /**
     * 根据日志id查询日志所有联动日志信息
     *
     * @param id 日志id
     * @return 联动日志集合
     */
    List<LinkLogBo> findLinkLog(@Param("logId") long id, @Param("tenantKey") String currentTenantKey);
}
