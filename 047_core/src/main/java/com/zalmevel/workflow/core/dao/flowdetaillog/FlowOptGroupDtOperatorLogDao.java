package com.zalmevel.workflow.core.dao.flowdetaillog;

import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.FlowOptGroupDetailOperatorBo;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FlowOptGroupDtOperatorLogDao {

    int insert(@Param("flowOptGroupDetailOperatorBos") List<FlowOptGroupDetailOperatorBo> flowOptGroupDetailOperatorBos);
    FlowOptGroupDetailOperatorBo findOptGroupDtOperatorLog(@Param("mainId") long mainId, @Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

}
