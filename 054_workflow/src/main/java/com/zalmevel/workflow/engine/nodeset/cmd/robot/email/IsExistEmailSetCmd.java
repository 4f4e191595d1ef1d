/*
 * Reports whether an email robot setting is stored for a node within a tenant, by asking the DAO
 * for a count and turning it into a Boolean.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.robot.email;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.nodeset.dao.robot.NodeRobotEmailSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class IsExistEmailSetCmd extends AbstractCommonCommand<Boolean> {

    private long nodeId;

    private String tenantKey;

    @Autowired
    private NodeRobotEmailSetDao nodeRobotEmailSetDao;


    public IsExistEmailSetCmd(long nodeId, String tenantKey) {

        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
    }

    /**
     * 是否存在节点设置
     */
    @Override
    public Boolean execute(CommandContext commandContext) {

        // Any count above zero gives true, so duplicate rows still report true; zero or a negative
        // count gives false.
        int existRobotEmailSetInfo = nodeRobotEmailSetDao.isExistRobotEmailSetInfo(nodeId, tenantKey);
        return existRobotEmailSetInfo > 0;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
