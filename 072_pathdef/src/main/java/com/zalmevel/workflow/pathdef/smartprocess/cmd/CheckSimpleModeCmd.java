/*
 * Reports whether a smart rule set is in simple mode, reading the set id from params and the set's
 * base record for the user's tenant. It answers false only when the base record exists and its
 * simple-mode flag is explicitly false; a negative id, a missing record or a null flag all give
 * true.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class CheckSimpleModeCmd extends AbstractCommonCommand<Boolean> {
    private Map<String,Object> params = new HashMap<>();
    private WeaUser user;
    @Autowired
    private WfpSmartBaseDao wfpSmartBaseDao;

    public CheckSimpleModeCmd(Map<String,Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // DataTransUtil turns the raw parameter into a long; a negative id skips the lookup and
        // counts as simple mode.
        long smartRuleSetId = DataTransUtil.getLongValue(params.get("smartRuleSetId"));
        if(smartRuleSetId<0){
            return true;
        }
        WfpSmartBase smartBase = wfpSmartBaseDao.getSmartBase(smartRuleSetId,user.getTenantKey());
        Boolean simpleMode = smartBase == null ? null : smartBase.getSimpleMode();
        //非简单模式直接返回
        if(smartBase != null && smartBase.getSimpleMode() != null && !simpleMode){
            return false;
        }
        return true;
    }
}
