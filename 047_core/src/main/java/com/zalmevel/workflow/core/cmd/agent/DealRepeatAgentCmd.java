/*
 * Resolves duplicate delegation settings for one delegation record: it reads the record id and
 * options from the request parameters, hands them to AgentRepeatUtil, and turns a false outcome
 * into a localized failure. The constructor fixes the user and message language before execute
 * runs.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.agent.AgentRepeatUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DealRepeatAgentCmd extends AbstractAgentCmd<WeaResult<Object>> {

    @Autowired
    protected AgentRepeatUtil agentRepeatUtil;

    /**
     * Default language id, replaced in the constructor by the user's own language and used for
     * both failure messages.
     */
    private int languageid = 7;

    public DealRepeatAgentCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        languageid = I18nLanguageUtil.getLangId(user.getUserId());
    }


    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        long agentid = DataTransUtil.getLongValue(params.get("agentid"));
        int rangeType = DataTransUtil.getIntValue(params.get("rangeType"));
        int autoReplaceType = DataTransUtil.getIntValue(params.get("autoReplaceType"));
        String repeatAgentIds = DataTransUtil.null2String(params.get("repeatAgentIds"));
        String rangeObjs = DataTransUtil.null2String(params.get("rangeObjs"));

        // All repeat handling happens in the util, and this command only maps its boolean result
        // to a response.
        boolean dealRepeatSuccess = agentRepeatUtil.dealRepeatAgent(agentid, rangeType, autoReplaceType, repeatAgentIds, rangeObjs, user);


        if (!dealRepeatSuccess) {
            // The failure text depends on the mode. With autoReplaceType 1, no delegation type is
            // left after duplicates are removed. Any other mode reports too many pending items to
            // recall.
            if (autoReplaceType == 1) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(98070, languageid, tenantKey, "去除重复设置后委托类型为空"));
            } else {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(161243, languageid, tenantKey, "需要收回的待办数据过多，请先收回已有委托！"));
            }
        }

        return WeaResult.success(null);

    }

}
