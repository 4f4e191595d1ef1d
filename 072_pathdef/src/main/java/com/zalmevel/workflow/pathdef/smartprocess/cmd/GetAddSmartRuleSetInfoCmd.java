/*
 * Returns a freshly generated id for a new rule set, as a string under "smartRuleSetId" inside a
 * success result. Nothing is read from the request parameters and nothing is stored.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取新增规则集信息命令
 *
 */
public class GetAddSmartRuleSetInfoCmd extends PubSmartProcessCmd<WeaResult<Object>> {

    private WeaUser user;
    /**
     * 构造函数
     *
     * @param params 请求参数
     * @param user   当前登录用户
     */
    public GetAddSmartRuleSetInfoCmd(Map<String, Object> params, WeaUser user) {
        // params is a field inherited from PubSmartProcessCmd. It is assigned here but not read by
        // execute.
        this.params = params;
        this.user = user;
    }

    /**
     * 生成新规则集的id
     */
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        Map<String,Object> apiResult = new HashMap<>();
        // A new id is drawn from IdGenerator on each call and turned into a string, so two calls
        // return two different ids.
        apiResult.put("smartRuleSetId", DataTransUtil.null2String(IdGenerator.generate()));
        return WeaResult.success(apiResult);
    }
}
