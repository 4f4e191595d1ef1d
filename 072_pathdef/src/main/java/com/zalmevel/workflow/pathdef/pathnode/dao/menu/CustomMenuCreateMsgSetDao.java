package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateMsgEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * getCreateMsgSetByMenuId expects at most one row per menu and tenant. No match gives null, and
 * more than one makes MyBatis throw TooManyResultsException. The boolean methods return true only
 * when a row was affected.
 */
@Component
@Mapper
public interface CustomMenuCreateMsgSetDao {
    /**
     * 根据menuId获取自定义工作流菜单对象
     * @param menuId 主键
     * @return 简单返回值
     */
    WfpCustomMenuCreateMsgEntity getCreateMsgSetByMenuId(@Param("menuId") long menuId, @Param("tenantKey") String tenantKey);

    /**
     * 插入工作流菜单信息
     * @param wfpCustomMenuCreateMsgEntity 工作流菜单创建信息实体
     * @return 结果状态
     */
    boolean addCreateMsgSet(WfpCustomMenuCreateMsgEntity wfpCustomMenuCreateMsgEntity);

    /**
     * 根据菜单Id更新工作流创建信息设置
     * @param wfpCustomMenuCreateMsgEntity 自定义工作流创建实体
     * @return 结果状态
     */
    boolean updateCreateMsgSet(WfpCustomMenuCreateMsgEntity wfpCustomMenuCreateMsgEntity);

    /**
     * 根据菜单id删除自定义菜单设置
     * @param menuId 主键
     * @return 结果状态
     */
    boolean delCreateMsgSetByMenuId(@Param("menuId") long menuId, @Param("tenantKey") String tenantKey);
}
