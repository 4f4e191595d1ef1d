/*
 * Hands out a freshly generated ID for a smart rule set that is about to be created, returned as a
 * string under the key smartRuleSetId inside a success result. The params passed in are stored but
 * not read, and no record is written here.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 智能核对 - 获取智能规则的基本信息，创建时返回标记ID   GetAddSmartCountSetInfoCmd
 */
public class GetAddSmartCountSetInfoCmd extends PubConformanceCmd<WeaResult<Object>> {
    private WeaUser user;
    public GetAddSmartCountSetInfoCmd(Map<String,Object> params,WeaUser user){
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        Map<String,Object> apiResult = new HashMap<>();
        apiResult.put("smartRuleSetId",DataTransUtil.null2String(IdGenerator.generate()));
        return WeaResult.success(apiResult);
    }
}
