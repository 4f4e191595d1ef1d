/*
 * Returns all custom levels of the user's tenant for the current module, seeding defaults on first
 * use. If the first query finds nothing and the tenant key is not the empty string,
 * CustomLevelUtil.init runs and the list is queried again. Each entry then optionally gets
 * multi-language values. Any entry left with a null or blank custom name gets the default name for
 * its code.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.util.level.CustomLevelUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetCustomLevelListCmd extends AbstractCommonCommand<List<WfpCustomLevelEntity>> {

    private static Logger log = LoggerFactory.getLogger(GetCustomLevelListCmd.class);

    @Autowired
    private CustomLevelDao customLevelDao;

    @Autowired
    private CustomLevelUtil customLevelUtil;

    /**
     * Chosen by the caller. When false, appendMultiLang is skipped for every entry, but default
     * names are still filled in.
     */
    private boolean needMultiLang;

    public GetCustomLevelListCmd(WeaUser user, boolean needMultiLang) {

        this.user = user;
        this.needMultiLang = needMultiLang;
    }

    public BizLogContext getLogContext() {

        return null;
    }

    @Override
    public List<WfpCustomLevelEntity> execute(CommandContext commandContext) {

        List<WfpCustomLevelEntity> levelList = customLevelDao.getLevelList(user.getTenantKey(), ModuleUtil.getModule());
        // no levels for this tenant yet: initialize defaults and reload
        if (levelList.size() == 0 && !"".equals(user.getTenantKey())) {

            // Seeding happens only here, and only when the list is empty. A tenant that already
            // has some levels is never topped up with missing defaults.
            customLevelUtil.init(user);
            // The reload picks up whatever init wrote. If init wrote nothing, the list stays empty
            // and the loop below does nothing.
            levelList = customLevelDao.getLevelList(user.getTenantKey(), ModuleUtil.getModule());
        }
        for (WfpCustomLevelEntity customLevelEntity : levelList) {

            if (needMultiLang) {

                customLevelEntity = customLevelUtil.appendMultiLang(customLevelEntity, user);
            }
            // The default name is applied whether or not multi-language merging ran. A
            // whitespace-only name such as " " also counts as blank.
            if (customLevelEntity.getCustomName() == null
                    || "".equals(customLevelEntity.getCustomName().trim())) {

                customLevelEntity.setCustomName(customLevelUtil.getDefaultName(customLevelEntity.getCode(), user));
            }
        }

        return levelList;
    }
}
