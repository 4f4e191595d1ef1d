/*
 * Loads one custom level by its numeric code for the user's tenant and current module. A found
 * level gets its multi-language values merged in. If the resulting custom name is null or blank,
 * it is replaced with the default name for that code. When no level has the code, null is returned
 * unchanged.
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

import org.springframework.beans.factory.annotation.Autowired;

public class GetCustomLevelCmd extends AbstractCommonCommand<WfpCustomLevelEntity> {

    private int levelCode;

    @Autowired
    private CustomLevelDao customLevelDao;

    @Autowired
    private CustomLevelUtil customLevelUtil;

    public GetCustomLevelCmd(int levelCode, WeaUser user) {

        this.levelCode = levelCode;
        this.user = user;
    }

    public BizLogContext getLogContext() {

        return null;
    }

    @Override
    public WfpCustomLevelEntity execute(CommandContext commandContext) {

        WfpCustomLevelEntity customLevelEntity = customLevelDao.selectByCode(levelCode, user.getTenantKey(), ModuleUtil.getModule());
        if (customLevelEntity != null) {
            // The entity returned by appendMultiLang replaces the local reference. The blank-name
            // check below therefore looks at the merged name.
            customLevelEntity = customLevelUtil.appendMultiLang(customLevelEntity, user);
            // Trimming means a name made only of spaces counts as empty. For example, "  " is
            // overwritten by getDefaultName for the level's code.
            if (customLevelEntity.getCustomName() == null
                    || "".equals(customLevelEntity.getCustomName().trim())) {

                customLevelEntity.setCustomName(customLevelUtil.getDefaultName(customLevelEntity.getCode(), user));
            }
        }
        return customLevelEntity;
    }
}
