/*
 * Replaces the stored conditions or output columns of one custom query with the items sent in the
 * request, after a maintenance-right check. The util first completes the item list with the user
 * and the query id; then the old rows of the chosen table are deleted and the new ones are
 * inserted.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.setdetail;

import com.zalmevel.workflow.common.entity.list.customqueryset.CustomItemEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>描述: 自定义查询保存条件及输出列
 *
 * </p>
 */
public class SaveCustomItemCmd extends AbstractCommand<Boolean> {
    private CustomQueryParamsEntity customQueryParams;
    @Autowired
    CustomQueryDao customQueryDao;
    @Autowired
    CustomQuerySetUtil customQuerySetUtil;

    public SaveCustomItemCmd(CustomQueryParamsEntity customQueryParams, WeaUser user) {
        this.user = user;
        this.customQueryParams = customQueryParams;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 是否有自定义查询维护权限
        if (!customQuerySetUtil.hasSetRight(user)) {
            return false;
        }
        // A non-positive query id skips all writes yet still returns true; false comes only from a
        // missing right or an unknown querySetType.
        if (customQueryParams.getQueryId() > 0) {
            List<CustomItemEntity> customItems = CustomQuerySetUtil.handleCustomItemBaseParams(customQueryParams.getCustomItems(), user, customQueryParams.getQueryId());
            // 保存条件
            if ("condition".equals(customQueryParams.getQuerySetType())) {
                // 删除条件
                customQueryDao.delConditionSetById(Arrays.asList(customQueryParams.getQueryId()), user.getTenantKey(), LocalDateTime.now(), ModuleUtil.getModule());
                // 重新添加条件
                if (!CollectionUtils.isEmpty(customQueryParams.getCustomItems())) {
                    // The emptiness check reads the raw request items, while the rows inserted are
                    // the completed list; with no items, the delete alone clears all of the
                    // query's conditions.
                    customQueryDao.addConditionSet(customItems);
                }
            } else if ("column".equals(customQueryParams.getQuerySetType())) {
                // 删除列
                customQueryDao.delColumnSet(Arrays.asList(customQueryParams.getQueryId()), user.getTenantKey(), LocalDateTime.now(), ModuleUtil.getModule());
                // 重新添加列
                if (!CollectionUtils.isEmpty(customQueryParams.getCustomItems())) {
                    // As for conditions, an empty item list leaves the query with no output
                    // columns after the delete.
                    customQueryDao.addColumnSet(customItems);
                }
            } else {
                return false;
            }
        }
        return true;
    }

}
