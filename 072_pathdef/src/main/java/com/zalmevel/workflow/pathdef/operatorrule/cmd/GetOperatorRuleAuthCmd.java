/*
 * Answers whether the given user may see the operator-rule menu by delegating to
 * OperatorRuleAuthUtil.judgeMenuAuth. The command adds no logic of its own and supplies no log
 * context.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.auth.OperatorRuleAuthUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 判断操作者规则菜单权限
 */
public class GetOperatorRuleAuthCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Held in this class's own field and passed unchanged to the menu check.
     */
    private WeaUser user;

    @Autowired
    private OperatorRuleAuthUtil operatorRuleAuthUtil;

    public GetOperatorRuleAuthCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        return operatorRuleAuthUtil.judgeMenuAuth(user);
    }


    public BizLogContext getLogContext() {
        return null;
    }
}
