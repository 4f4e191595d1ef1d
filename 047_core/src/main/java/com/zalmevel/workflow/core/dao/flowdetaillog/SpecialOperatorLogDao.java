package com.zalmevel.workflow.core.dao.flowdetaillog;

import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.SpecialOperatorDtLogBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.SpecialOperatorLogBo;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SpecialOperatorLogDao {

    int insert(@Param("lastRound") SpecialOperatorLogBo lastRound);
    int insertOperate(@Param("specialOperatorDtLogBos") List<SpecialOperatorDtLogBo> specialOperatorDtLogBos);
    List<SpecialOperatorLogBo> findSpecialLog(@Param("logId") long logId, @Param("tenantKey") String tenantKey);
    List<SpecialOperatorDtLogBo> findSpecialOperatorLog(@Param("id") Long id, @Param("tenantKey") String tenantKey);
    SpecialOperatorLogBo findEndSpecialLog(@Param("logId") long logId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

}
