/*
 * Saves one form widget data row for the current user's tenant. When the entity has a positive id
 * that matches a stored row, only that row's widget value, tenant key and update time are
 * rewritten. Otherwise the entity is stamped as a new row and inserted. A null entity is logged
 * and gets -1 without touching the database.
 */
package com.zalmevel.workflow.core.cmd.widgetdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.widgetdata.WfcFormWidgetDataDao;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName: SaveOrUpdateFormWidgetDataCmd
 */
public class SaveOrUpdateFormWidgetDataCmd extends AbstractCommonCommand<Integer> {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private WfcFormWidgetDataEntity formWidgetDataEntity;
    @Autowired
    private WfcFormWidgetDataDao formWidgetDataDao;

    public SaveOrUpdateFormWidgetDataCmd(WfcFormWidgetDataEntity formWidgetDataEntity, WeaUser user) {
        this.formWidgetDataEntity = formWidgetDataEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        if(formWidgetDataEntity == null){
            logger.error("请求参数错误");
            return -1;
        }
        // An id that is missing or not positive skips the lookup and goes straight to the insert
        // path.
        long id = DataTransUtil.getLongValue(formWidgetDataEntity.getId());
        if(id > 0){
            QueryWrapper<WfcFormWidgetDataEntity> queryWrapper = new QueryWrapper();
            // Because the match uses tenant_key as well as id, a row that belongs to another
            // tenant is treated as absent and leads to an insert.
            queryWrapper.eq("tenant_key", user.getTenantKey()).eq("id", id);
            WfcFormWidgetDataEntity entity = formWidgetDataDao.selectOne(queryWrapper);
            if(entity != null){
                // Only widgetValue is copied from the request; any other fields the caller set are
                // ignored on this path.
                entity.setWidgetValue(formWidgetDataEntity.getWidgetValue());
                entity.setTenantKey(user.getTenantKey());
                entity.setUpdateTime(DateTimeUtil.getCurrentDate());
                return  formWidgetDataDao.updateFormWidgetData(entity);
            }
        }

        // A fresh id is generated here even when the caller sent a positive id that matched no
        // row, so that id is discarded.
        formWidgetDataEntity.setId(IdGenerator.generate());
        formWidgetDataEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        formWidgetDataEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        formWidgetDataEntity.setDeleteType(0);
        formWidgetDataEntity.setTenantKey(user.getTenantKey());
        formWidgetDataEntity.setCreator(user.getUserId());
        return  formWidgetDataDao.insertFormWidgetData(formWidgetDataEntity);
    }
}
