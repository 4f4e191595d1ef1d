package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * getCreateFlowSetByMenuId expects at most one row per menu and tenant. No match gives null, and
 * more than one makes MyBatis throw TooManyResultsException. The boolean methods return true only
 * when a row was affected.
 */
@Component
@Mapper
public interface CustomMenuCreateFlowSetDao {
    /**
     * 根据menuId获取自定义工作流菜单对象
     * @param menuId 主键
     * @return 简单返回值
     */
    WfpCustomMenuCreateFlowEntity getCreateFlowSetByMenuId(@Param("menuId") long menuId, @Param("tenantKey") String tenantKey);

    /**
     * 插入工作流菜单信息
     * @param wfpCustomMenuCreateFlowEntity 自定义工作流创建实体
     * @return 结果状态
     */
    boolean addCreateFlowSet(WfpCustomMenuCreateFlowEntity wfpCustomMenuCreateFlowEntity);

    /**
     * 根据菜单Id更新工作流设置
     * @param wfpCustomMenuCreateFlowEntity 自定义工作流创建实体
     * @return 结果状态
     */
    boolean updateCreateFlowSet(WfpCustomMenuCreateFlowEntity wfpCustomMenuCreateFlowEntity);

    /**
     * 根据菜单id删除自定义菜单设置
     * @param menuId 主键
     * @return 结果状态
     */
    boolean delCreateFlowSetByMenuId(@Param("menuId") long menuId, @Param("tenantKey") String tenantKey);
}
