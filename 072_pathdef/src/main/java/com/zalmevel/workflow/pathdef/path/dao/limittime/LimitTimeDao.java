package com.zalmevel.workflow.pathdef.path.dao.limittime;

import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeSetEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 数据操作
 */
@Mapper
public interface LimitTimeDao {

    /**
     * 保存期限设置基础(到时间）信息
     *
     * @param limitTimeSetEntity
     * @return
     */
    boolean insertLimitTimeSet(LimitTimeSetEntity limitTimeSetEntity);

    /**
     * 根据ID获取期限设置基础信息
     *
     * @param limitTimeId
     * @param tenantKey
     * @return
     */
    LimitTimeSetEntity getLimitTimeSetById(@Param("limitTimeId") long limitTimeId, @Param("tenantKey") String tenantKey);

    /**
     * 根据工作流程ID获取所有期限设置基础信息
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<LimitTimeSetEntity> getLimitTimeSetByWorklflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据工作流程ID获取所有期限设置基础信息
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<LimitTimeSetEntity> getLimitTimeSetByWorklflowIdIsUsed(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据ID集合获取所有期限设置基础信息
     *
     * @param limitTimeIds
     * @param tenantKey
     * @return
     */
    List<LimitTimeSetEntity> getLimitTimeSetByIds(@Param("limitTimeIds") List<Long> limitTimeIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据ID集合获取所有期限设置基础信息
     *
     * @param limitTimeIds
     * @param tenantKey
     * @return
     */
    List<LimitTimeSetEntity> getLimitTimeSetByIdsIsUsed(@Param("limitTimeIds") List<Long> limitTimeIds, @Param("tenantKey") String tenantKey);


    /**
     * 更新期限设置基础（到时间）信息
     *
     * @param limitTimeSetEntity
     * @return
     */
    boolean updateLimitTimeSet(LimitTimeSetEntity limitTimeSetEntity);
}
