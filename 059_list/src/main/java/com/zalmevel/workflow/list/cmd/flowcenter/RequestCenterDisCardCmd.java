/*
 * Loads the current user's saved card display settings. It looks up one non-deleted row by user id
 * and tenant key and parses that row's JSON text into a CenterDisplayRes. When no row exists it
 * returns an empty response, and the save command in this package writes the same JSON column.
 */
package com.zalmevel.workflow.list.cmd.flowcenter;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterDisplayRes;
import com.zalmevel.workflow.common.entity.list.requestlist.center.UserCardSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.dao.flow.RequestListCenterCardSettingDao;

import javax.annotation.Resource;

/**
 * 查询名片
 */
public class RequestCenterDisCardCmd extends AbstractCommand<CenterDisplayRes> {

    @Resource
    private RequestListCenterCardSettingDao cardSettingDao;

    public RequestCenterDisCardCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public CenterDisplayRes execute(CommandContext commandContext) {
        // 获取当前用户的配置项
        UserCardSettingEntity userCardSettingEntity = cardSettingDao.selectOne(Wrappers.<UserCardSettingEntity>query().lambda()
                .eq(UserCardSettingEntity::getUserId, user.getUserId())
                .eq(UserCardSettingEntity::getTenantKey, user.getTenantKey())
                .eq(UserCardSettingEntity::isDeleteType, 0));
        // When no row is stored the caller gets a default-constructed response rather than null.
        if (userCardSettingEntity == null) {
            return new CenterDisplayRes();
        }
        return JSON.parseObject(userCardSettingEntity.getUserSetting(), CenterDisplayRes.class);
    }

}
