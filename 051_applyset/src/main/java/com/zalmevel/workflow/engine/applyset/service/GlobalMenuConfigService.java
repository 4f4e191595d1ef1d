package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuExtEntity;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigSyncEntity;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuParamEntity;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestBody;

/**
 * Both saveGlobalMenuConfig overloads share a name, so a bare null argument is ambiguous and needs
 * a cast to choose one. The list form stores menu rows and the parameter form stores the sync
 * choice, as their own comments say. Several methods take a loose parameter map, so their keys are
 * not checked at compile time.
 */
public interface GlobalMenuConfigService {
    /**
     * 获取系统配置信息
     * @param ps
     * @return
     */
    Map<String,Object> getGlobalMenuConfig(Map<String, Object> ps);

    /**
     * 保存数据
     * @param menuConfigList
     * @return
     */
    boolean saveGlobalMenuConfig(List<GlobalMenuConfigEntity> menuConfigList);

    /**
     * 保存是否同步操作类型数据
     * @param globalMenuParamEntityDTO
     * @return
     */
    boolean saveGlobalMenuConfig(GlobalMenuParamEntity globalMenuParamEntityDTO);

    /**
     * 保存同步信息
     * @param configSyncEntity
     * @return
     */
    boolean saveAndSyncGlobalMenuConfig(GlobalMenuConfigSyncEntity configSyncEntity);

    /**
     * 恢复默认
     * @param ps
     * @return
     */
    boolean resetGlobalMenuConfig(Map<String, Object> ps);

    /**
     * 获取全局菜单配置数据
     * @param menuType
     * @return
     */
    Map<String, GlobalMenuConfigEntity> getGlobalMenuConfigEntityMap(String menuType);

    /**
     * 获取全局配置自定义按钮批次配置数据
     * @return
     */
    Map<String, GlobalMenuConfigEntity> getGlobalMenuCustomDataMap();

    /**
     * 获取操作类型配置信息
     * @param ps
     * @return
     */
    Map<String, Object> getOperationTypeConfig(Map<String, Object> ps);

    /**
     * 保存操作类型自定义操作数据
     * @param ps
     * @return
     */
    Map<String, Object> saveCustomOperationType(@RequestBody Map<String, Object> ps);

    /**
     * 获取系统操作类型配置信息
     * @return
     */
    Map<String, Object> getSystemOperationTypeConfig();

    /**
     * 保存全局菜单扩展配置信息
     * @param globalMenuParamEntityDto
     * @return
     */
    boolean saveGlobalMenuExt(GlobalMenuParamEntity globalMenuParamEntityDto);

    /**
     * 获取全局菜单扩展配置信息
     * @return
     */
    WfpGlobalMenuExtEntity getGlobalMenuExt();
}
