/*
 * MyBatis-Plus mapper for UserSettingEntity that adds a hand-written insert and update beside the
 * inherited BaseMapper methods.
 */
package com.zalmevel.workflow.list.dao.flow;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.requestlist.center.UserSettingEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * updateUserSetting binds the entity as setting and a separate module value as module.
 */
@Mapper
public interface RequestListCenterUserSettingDao extends BaseMapper<UserSettingEntity> {
    /**
     * 使用原ibatis方式提交新增
     */
    int insertUserSetting(@Param("entity") UserSettingEntity userSettingEntity);

    /**
     * 更新对象单独拆出提交
     */
    int updateUserSetting(@Param("setting") UserSettingEntity userSettingEntity, @Param("module") Integer module);



}
