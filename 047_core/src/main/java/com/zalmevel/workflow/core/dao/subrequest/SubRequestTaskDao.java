package com.zalmevel.workflow.core.dao.subrequest;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestRecordVo;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestTaskEntity;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SubRequestTaskDao {

    int getSyncCount(@Param("requestId") String requestId, @Param("scopes") List<String> scopes, @Param("tenantKey") String tenantKey);
    int insert(@Param("requestTaskEntity") SubRequestTaskEntity requestTaskEntity);
    int updateStatusById(@Param("p0") int p0, @Param("p1") String p1, @Param("p2") Timestamp p2, @Param("tenantKey") String tenantKey);
    int getParallelCountBySubRequestId(@Param("mainRequestId") String mainRequestId, @Param("subSetDetailId") String subSetDetailId, @Param("tenantKey") String tenantKey);
    int updateById(@Param("requestRecordEntity") SubRequestTaskEntity requestRecordEntity);
    Page<SubRequestTaskEntity> list(@Param("param") SubRequestRecordVo param, @Param("tenantKey") String tenantKey, @Param("page") Page<SubRequestTaskEntity> page);

}
