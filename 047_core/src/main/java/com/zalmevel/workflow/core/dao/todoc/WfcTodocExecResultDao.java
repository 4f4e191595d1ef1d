package com.zalmevel.workflow.core.dao.todoc;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.core.entity.todoc.WfcTodocExecResultEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.data.domain.Pageable;

@Mapper
public interface WfcTodocExecResultDao {

    List<WfcTodocExecResultEntity> queryByRequestId(Page<WfpNodeBaseEntity> result, @Param("ew") QueryWrapper<Map<String, Object>> param);

    /**
     * 通过requestId查询数据
     *
     * @param requestId
     * @return 实例对象列表
     */
    List<WfcTodocExecResultEntity> queryResultByRequestId(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 通过主键查询单条数据
     *
     * @param id 主键
     * @return 实例对象
     */
    WfcTodocExecResultEntity queryById(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    /**
     * 分页查询
     *
     * @param wfcTodocExecResult 筛选条件
     * @param pageable           分页对象
     * @return 查询结果
     */
    public List<WfcTodocExecResultEntity> queryAllByLimit(
            @Param("wfcTodocExecResult") WfcTodocExecResultEntity wfcTodocExecResult,
            @Param("pageable") Pageable pageable, @Param("tenantKey") String tenantKey);

    /**
     * 批量新增数据
     *
     * @param entities List<WfcTodocExecResultEntity> 实例对象列表
     * @return 影响行数
     */
    public int insertBatch(@Param("entities") List<WfcTodocExecResultEntity> entities);

    /**
     * 修改数据
     *
     * @param wfcTodocExecResult 实例对象
     * @return 影响行数
     */
    public int update(WfcTodocExecResultEntity wfcTodocExecResult);

}
