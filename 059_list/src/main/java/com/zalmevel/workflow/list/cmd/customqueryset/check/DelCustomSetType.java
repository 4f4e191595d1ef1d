/*
 * Deletes custom query types by id for the user in the current module. After the type-right check
 * passes, a non-empty id list is passed to the DAO delete with the user, the current time and the
 * module, and the DAO's result is returned. Otherwise the method returns false.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.check;

import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryDelParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DelCustomSetType extends AbstractCommand<Boolean> {
    private CustomQueryDelParamsEntity delParams;
    @Autowired
    CustomQueryDao customQueryDao;
    @Autowired
    CustomQuerySetUtil customQuerySetUtil;

    public DelCustomSetType(CustomQueryDelParamsEntity delParams, WeaUser user) {
        this.user = user;
        this.delParams = delParams;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (!customQuerySetUtil.hasTypeRight(user)) {
            return false;
        }
        // delParams itself must be non-null, because only its id list is checked for emptiness.
        if (!CollectionUtils.isEmpty(delParams.getTypeIdList())) {
            return customQueryDao.delCustomQueryTypeById(delParams.getTypeIdList(), user, LocalDateTime.now(), ModuleUtil.getModule());
        }

        return false;
    }
}
