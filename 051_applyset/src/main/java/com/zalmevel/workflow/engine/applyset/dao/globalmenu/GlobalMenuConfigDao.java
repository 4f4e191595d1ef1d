package com.zalmevel.workflow.engine.applyset.dao.globalmenu;

import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 全局菜单配置（wfp_global_menu_config）
 */
@Mapper
public interface GlobalMenuConfigDao {

    List<WfpGlobalMenuConfigEntity> getGlobalMenuConfig(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    boolean batchAdd(@Param("list") List<WfpGlobalMenuConfigEntity> list);

    long batchUpdate(@Param("updateTime") LocalDateTime updateTime, @Param("list") List<WfpGlobalMenuConfigEntity> list,
        @Param("tenantKey") String tenantKey);
}
