package com.zalmevel.workflow.pathdef.path.dao.cominfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Reads the rows behind WfpComInfoUtil's cache: workflow base (wfp_base), node (wfp_node) and type (wfp_type), by id.
 */
@Mapper
public interface WfpComInfoDao {

    List<Map<String, Object>> selectBaseByIds(@Param("ids") List<Long> ids);

    List<Map<String, Object>> selectNodeByIds(@Param("ids") List<Long> ids);

    List<Map<String, Object>> selectTypeByIds(@Param("ids") List<Long> ids);
}
