/*
 * Saves one flow-center user setting as an insert-or-update keyed on tenant, user, dimension,
 * component id and module. RequestListCenterUtil turns the request into a FlowCenterSettingDbDto,
 * which is stored as a JSON string. A missing live row is inserted with a generated id, while an
 * existing row only gets new JSON and a new update time. The Boolean result is whether the DAO
 * reported any affected row.
 */
package com.zalmevel.workflow.list.cmd.flowcenter;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.flowcenter.req.UserSettingReq;
import com.zalmevel.workflow.common.entity.list.requestlist.center.UserSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.flow.RequestListCenterUserSettingDao;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

/**
 * @description: 流程中心用户设置对应不同的块的保存
 **/
public class RequestListFlowCenterSaveSettingCmd extends AbstractCommand<Boolean> {

    /**
     * Injected by the container, not by the constructor, so execute works only on an instance
     * whose fields have been injected.
     */
    @Resource
    private RequestListCenterUserSettingDao settingDao;
    private UserSettingReq settingReq;

    /**
     * user is the inherited command field; execute reads its tenant key and user id for both the
     * lookup and the new row.
     */
    public RequestListFlowCenterSaveSettingCmd(UserSettingReq settingReq, WeaUser user) {
        this.user = user;
        this.settingReq = settingReq;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The dimension is part of the row key, so a null or empty value is rejected before any
        // database access.
        if(StringUtils.isEmpty(settingReq.getDimension())) {
            throw new RuntimeException("missing parameter dimension");
        }

        // Rows with isDeleteType set are ignored. The component id passes through null2String here
        // and again on insert, so both use the same normalized value.
        UserSettingEntity userSettingEntity = settingDao.selectOne(
                Wrappers.<UserSettingEntity>query().lambda()
                        .eq(UserSettingEntity::getTenantKey, user.getTenantKey())
                        .eq(UserSettingEntity::getUserId, user.getUserId())
                        .eq(UserSettingEntity::getDimension, settingReq.getDimension())
                        .eq(UserSettingEntity::getEbCompId, DataTransUtil.null2String(settingReq.getEbCompId()))
                        .eq(UserSettingEntity::isDeleteType, 0)
                        .eq(UserSettingEntity::getModule, ModuleUtil.getModule()));
        
        // 转成对应的dbDto
        FlowCenterSettingDbDto dbDto = RequestListCenterUtil.settingToDb(settingReq);
        
        if (userSettingEntity == null) {
            // 不存在，则新增
            userSettingEntity = new UserSettingEntity();
            userSettingEntity.setCreateTime(LocalDateTime.now());
            userSettingEntity.setUpdateTime(LocalDateTime.now());
            userSettingEntity.setCreator(user.getUserId());
            userSettingEntity.setDeleteType(false);
            userSettingEntity.setId((IdGenerator.generate()));
            userSettingEntity.setDimension(settingReq.getDimension());
            userSettingEntity.setTenantKey(user.getTenantKey());
            userSettingEntity.setUserId(user.getUserId());
            userSettingEntity.setUserSetting(JSON.toJSONString(dbDto));
            userSettingEntity.setEbCompId(DataTransUtil.null2String(settingReq.getEbCompId()));
            userSettingEntity.setModule(ModuleUtil.getModule());

            int insert = settingDao.insertUserSetting(userSettingEntity);
            return insert > 0;
        }

        // An existing row keeps its id, creator and create time; only the serialized setting and
        // the update time change.
        userSettingEntity.setUserSetting(JSON.toJSONString(dbDto));
        userSettingEntity.setUpdateTime(LocalDateTime.now());

        int update = settingDao.updateUserSetting(userSettingEntity, ModuleUtil.getModule());

        return update > 0;
    }

}
