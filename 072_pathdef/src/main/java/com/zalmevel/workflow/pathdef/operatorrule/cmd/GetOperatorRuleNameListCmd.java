/*
 * Returns the operator rule names for one tenant. The tenant key given at construction goes
 * straight to OperatorPubGroupDao.getOperatorPubGroupNameList, and the rows come back exactly as
 * the DAO builds them. No log context is supplied.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取操作者规则名称列表
 **/
public class GetOperatorRuleNameListCmd extends AbstractCommonCommand<List<Map<String, Object>>> {

    private String tenantKey;

    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    /**
     * The tenant key is the only input; no user or request is consulted.
     */
    public GetOperatorRuleNameListCmd(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Map<String, Object>> execute(CommandContext commandContext) {
        return operatorPubGroupDao.getOperatorPubGroupNameList(tenantKey);
    }

}
