/*
 * Stores the current user's card display settings as JSON. A row matched by tenant key and user id
 * is updated in place; otherwise a new row is built and inserted. The Boolean result reports
 * whether the database call affected at least one row.
 */
package com.zalmevel.workflow.list.cmd.flowcenter;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterDisplayRes;
import com.zalmevel.workflow.common.entity.list.requestlist.center.UserCardSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.dao.flow.RequestListCenterCardSettingDao;

import java.time.LocalDateTime;

import javax.annotation.Resource;

/**
 * 保存名片
 */
public class RequestCenterDisCardSaveCmd extends AbstractCommand<Boolean> {

    /**
     * 配置参数
     */
    private CenterDisplayRes display;



    @Resource
    private RequestListCenterCardSettingDao cardSettingDao;

    public RequestCenterDisCardSaveCmd(CenterDisplayRes display, WeaUser user) {
        this.display = display;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        UserCardSettingEntity userCard = cardSettingDao.selectOne(Wrappers.<UserCardSettingEntity>query().lambda()
                .eq(UserCardSettingEntity::getTenantKey, user.getTenantKey())
                .eq(UserCardSettingEntity::getUserId, user.getUserId()));
        // For an existing row only the serialized settings are replaced, so its id, creator,
        // creation time and delete flag keep their stored values.
        if (userCard != null) {
            userCard.setUserSetting(JSON.toJSONString(display));
            int i = cardSettingDao.updateById(userCard);
            return i > 0;
        }
        // 构建参数
        userCard = new UserCardSettingEntity();
        userCard.setUserSetting(JSON.toJSONString(display));
        userCard.setCreateTime(LocalDateTime.now());
        userCard.setCreator(user.getUserId());
        userCard.setId(IdGenerator.generate());
        userCard.setDeleteType(false);
        userCard.setTenantKey(user.getTenantKey());
        userCard.setUserId(user.getUserId());
        int insert = cardSettingDao.insert(userCard);
        return insert > 0;
    }

}
