/*
 * MyBatis-Plus mapper for UserCardSettingEntity that declares no methods of its own and uses only
 * those inherited from BaseMapper.
 */
package com.zalmevel.workflow.list.dao.flow;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.requestlist.center.UserCardSettingEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestListCenterCardSettingDao extends BaseMapper<UserCardSettingEntity> {

}
