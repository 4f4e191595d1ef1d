/*
 * Removes duplicate custom level records that share a code within the current user's tenant and
 * module. execute first asks the DAO which codes occur more than once, then loads each such code's
 * records and collects the ids of every record after the first one returned. The collected ids are
 * deleted in one batch call, stamped with the current date, and logged with the user and tenant.
 * The command returns true whether or not anything was deleted.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CleanRepeatedCodeCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(CleanRepeatedCodeCmd.class);

    @Autowired
    private CustomLevelDao customLevelDao;

    public CleanRepeatedCodeCmd(WeaUser user) {

        this.user = user;
    }

    public BizLogContext getLogContext() {

        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        List<Integer> lineList = customLevelDao.getRepeatedCode(user.getTenantKey(), ModuleUtil.getModule());

        List<Long> deleteIds = new ArrayList<>();
        for (int code : lineList) {

            // The record that survives is whichever one this query lists first, so a change to its
            // ordering changes which duplicate is kept. For example, a code with three rows queues
            // the ids at positions 1 and 2.
            List<WfpCustomLevelEntity> entityList = customLevelDao.selectRepeatedByCode(code, user.getTenantKey(), ModuleUtil.getModule());
            // keep the first entry of each repeated code, delete the rest
            for (int i = 0; i < entityList.size(); i++) {

                if (i != 0) {
                    deleteIds.add(Long.valueOf(entityList.get(i).getId()));
                }
            }
        }
        // When no code repeats, the list stays empty and neither the log line nor the batch delete
        // runs.
        if (deleteIds.size() > 0) {

            log.info("dev==紧急程度去掉重复code,userid：" + user.getUserId() + "==租户key：" + user.getTenantKey() + "==deleteIds:" + deleteIds);
            customLevelDao.batchDeleteByIds(DateTimeUtil.getCurrentDate(), deleteIds, user.getTenantKey(), ModuleUtil.getModule());
        }
        return true;
    }
}
