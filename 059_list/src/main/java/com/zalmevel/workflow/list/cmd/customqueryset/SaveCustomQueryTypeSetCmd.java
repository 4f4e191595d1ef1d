/*
 * Saves a custom query type for the user, choosing update or insert by the entity's id. The user's
 * type right is checked first, and without it nothing is written and false is returned. An id
 * above zero updates, and an id of -1 inserts. A null entity or any other id returns false. Both
 * paths stamp base fields through handleBaseData before the DAO call, and any exception is logged
 * and returns false.
 */
package com.zalmevel.workflow.list.cmd.customqueryset;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveCustomQueryTypeSetCmd extends AbstractCommand<Boolean> {
    @Autowired
    CustomQueryDao customQueryDao;
    @Autowired
    CustomQuerySetUtil customQuerySetUtil;
    private CustomQueryTypeEntity customQueryTypeEntity;

    public SaveCustomQueryTypeSetCmd(CustomQueryTypeEntity customQueryTypeEntity, WeaUser user) {
        this.customQueryTypeEntity = customQueryTypeEntity;
        this.user = user;
    }

    private Logger logger = LoggerFactory.getLogger(SaveCustomQueryTypeSetCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (!customQuerySetUtil.hasTypeRight(user)) {
            return false;
        }
        try {
            if (customQueryTypeEntity != null && customQueryTypeEntity.getId() > 0) {
                //修改
                handleBaseData(customQueryTypeEntity, user);
                customQueryDao.updateType(user, customQueryTypeEntity);
            } else if (customQueryTypeEntity != null && customQueryTypeEntity.getId() == -1) {
                //添加
                handleBaseData(customQueryTypeEntity, user);
                // A new row reuses muliId when it is positive and otherwise gets a freshly
                // generated id. For example, muliId 0 leads to IdGenerator.generate().
                customQueryTypeEntity.setId(customQueryTypeEntity.getMuliId() > 0 ? customQueryTypeEntity.getMuliId() : IdGenerator.generate());
                customQueryDao.addType(customQueryTypeEntity);

            } else {
                return false;
            }
        } catch (Exception e) {
            logger.error("SaveCustomQueryTypeSetCmdError:" , e);
            return false;
        }

        return true;
    }

    /**
     * Sets the create and update time to now, the creator and tenant from the user, delete type 0
     * and the current module. These fields are overwritten on the entity even on the update path.
     */
    private void handleBaseData(CustomQueryTypeEntity customQueryTypeEntity, WeaUser user) {
        int setModule = ModuleUtil.getModule();
        customQueryTypeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        customQueryTypeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        customQueryTypeEntity.setCreator(user.getUserId());
        customQueryTypeEntity.setTenantKey(user.getTenantKey());
        customQueryTypeEntity.setDeleteType(0);
        customQueryTypeEntity.setSetModule(setModule);
    }

}
