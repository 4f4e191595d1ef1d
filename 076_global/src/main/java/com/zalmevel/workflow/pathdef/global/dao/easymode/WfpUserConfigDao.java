package com.zalmevel.workflow.pathdef.global.dao.easymode;

import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Per-user settings of the workflow definition pages (wfp_user_config), and the tenant's apply
 * settings.
 */
@Mapper
public interface WfpUserConfigDao {

    /** The tenant's live apply base settings of the module, oldest first. */
    List<WfpApplyBaseSetEntity> selectApplySet(@Param("module") int module, @Param("tenantKey") String tenantKey);

    /** The user's value of the setting, or null. */
    String selectConfigValue(@Param("userId") long userId, @Param("configKey") String configKey,
                             @Param("module") int module, @Param("tenantKey") String tenantKey);

    int insertConfig(@Param("id") long id, @Param("userId") long userId, @Param("configKey") String configKey,
                     @Param("configValue") String configValue, @Param("module") int module,
                     @Param("tenantKey") String tenantKey, @Param("now") LocalDateTime now);

    int updateConfig(@Param("userId") long userId, @Param("configKey") String configKey,
                     @Param("configValue") String configValue, @Param("module") int module,
                     @Param("tenantKey") String tenantKey, @Param("now") LocalDateTime now);
}
