package com.zalmevel.workflow.pathdef.path.dao.addminus;

import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusConfigEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for the add/minus-sign link config. At most one row per workflow and tenant is
 * expected: selectByWorkflowId returns null when none matches and throws if several do.
 */
@Mapper
public interface AddMinusConfigDao {

    /**
     * 查询工作流下加减签连线
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    WfpAddMinusConfigEntity selectByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 生成加减签连线
     *
     * @param wfpAddMinusConfigEntity 加减签连线信息
     * @return
     */
    boolean insert(WfpAddMinusConfigEntity wfpAddMinusConfigEntity);

    /**
     * 根据ID更新加减签连线
     *
     * @param wfpAddMinusConfigEntity 加减签连线信息
     * @return
     */
    boolean updateById(WfpAddMinusConfigEntity wfpAddMinusConfigEntity);

}
