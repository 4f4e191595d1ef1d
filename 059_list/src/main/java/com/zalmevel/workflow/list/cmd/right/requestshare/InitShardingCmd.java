/*
 * Command built from a password string and the calling user, whose execute returns Boolean true
 * for any command context.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.zalmevel.common.mybatis.permission.tool.service.sharding.ServiceShardingTable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitShardingCmd extends AbstractCommand<Boolean> {
    Logger logger= LoggerFactory.getLogger(InitShardingCmd.class);
    @Resource
    private ServiceShardingTable serviceShardingTable;
    private String passWord;

    /**
     * Stores the password and sets user, which is a field inherited from AbstractCommand.
     */
    public InitShardingCmd(String passWord,WeaUser user) {
        this.passWord = passWord;
        this.user=user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        return true;
    }
}
