/*
 * Copies a condition set from an old source id and condition key to a new pair under the LINK
 * condition source. The DTO and user are fixed when the command is built. ConditionSetUtil is
 * injected, so execute depends on that field being set before it runs. A failed copy comes back as
 * false instead of an exception.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.common.dto.table.WAuthRespCopyCoditionDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 复制　权责反写条件
 */
public class CopyRespConditionSetCmd extends AbstractCommonCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(CopyRespConditionSetCmd.class);
    /**
     * Holds the old and new source ids and condition keys. execute reads it before entering the
     * try block, so a null DTO throws instead of returning false.
     */
    WAuthRespCopyCoditionDto wAuthRespCopyCoditionDto;

    private WeaUser user;

    public CopyRespConditionSetCmd(WAuthRespCopyCoditionDto wAuthRespCopyCoditionDto,WeaUser user) {
        this.wAuthRespCopyCoditionDto = wAuthRespCopyCoditionDto;
        this.user = user;
    }

    @Autowired
    ConditionSetUtil conditionSetUtil;

    @Override
    public Boolean execute(CommandContext commandContext) {
        long oldSourceId = wAuthRespCopyCoditionDto.getOldSourceId();
        long oldConditionKey = wAuthRespCopyCoditionDto.getOldConditionKey();
        long newSourceId = wAuthRespCopyCoditionDto.getNewSourceId();
        long newConditionKey = wAuthRespCopyCoditionDto.getNewConditionKey();
        try {
            // The boolean flags and the two empty maps are passed as fixed values. Any exception
            // from the copy is logged and becomes a false result, so callers only see success or
            // failure.
            conditionSetUtil.copyConditionSet(
                    ConditionSource.LINK
                    ,oldSourceId
                    ,newSourceId
                    ,oldConditionKey
                    ,newConditionKey
                    ,false
                    ,new HashMap<>()
                    ,this.user
                    ,new HashMap<>()
                    ,true);
        }catch (Exception e) {
            logger.error("CopyRespConditionSetCmd=",e);
            return false;
        }
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
