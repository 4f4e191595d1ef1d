package com.zalmevel.workflow.mark.services;

import com.zalmevel.common.component.table.WeaTable;

import java.util.Map;

/**
 * 标号规则-日期规则短名别称service
 */
public interface ShortNameSettingService {

    /**
     * 保存标号短名变更列表
     *
     * @param params 保存标号短名时的相应参数
     * @return
     */
    boolean saveShortNameSetting(Map<String, Object> params);

    /**
     * 获取短名别称编辑表格
     *
     * @param params 查询参数
     * @return
     */
    WeaTable getShortNameSettingEditTable(Map<String, Object> params);
}
