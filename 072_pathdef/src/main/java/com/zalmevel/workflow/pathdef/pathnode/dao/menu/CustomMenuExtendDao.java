package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 自定义操作的扩展设置
 */
@Mapper
public interface CustomMenuExtendDao {

    /**
     * 添加自定义操作的扩展设置
     * @param entity 自定义操作的扩展设置实体
     * @return true 成功
     */
    boolean addCustomMenuExtend(WfpCustomMenuExtendEntity entity);

    /**
     * 查询自定义操作的扩展设置
     * @param menuIds 节点菜单主键
     * @return 扩展设置
     */
    List<WfpCustomMenuExtendEntity> getCustomMenuExtendSetByMenuIds(@Param("menuIds") List<Long> menuIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据节点菜单信息主键更新扩展设置
     * @param wfpCustomMenuExtendEntity 更新对象
     * @return true 成功
     */
    boolean updateByMenuId(WfpCustomMenuExtendEntity wfpCustomMenuExtendEntity);

    /**
     * 根据菜单id删除
     * @param menuIds 菜单Id主键
     * @return true 成功
     */
    boolean deleteByMenuIds(@Param("menuIds") List<Long> menuIds, @Param("tenantKey") String tenantKey);
}
