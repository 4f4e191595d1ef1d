/*
 * Command that asks JugdeAuthUtil for the IDs of workflows on which the given user holds
 * path-drawing rights, passing the delete flag and status through unchanged.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: 判断当前用户是否具备流程的画路权限</p>
 */
public class HasWorkflowAuthCmd extends AbstractCommonCommand<List<Long>> {

    private static Logger logger = LoggerFactory.getLogger(HasWorkflowAuthCmd.class);

    private WeaUser user;
    private boolean needDelete;
    private Integer status;

    /**
     * Injected field that execute depends on; the constructor does not set it.
     */
    @Autowired
    JugdeAuthUtil jugdeAuthUtil;

    public HasWorkflowAuthCmd(WeaUser user,boolean needDelete,Integer status){
        this.needDelete = needDelete;
        this.status = status;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // Starts as an empty list, so if the lookup throws, the caller receives an empty list
        // instead of an exception and the error is only logged.
        List<Long> result = new ArrayList<>();
        try{
            result = jugdeAuthUtil.getHasPathAuthWorkflowIds(user,needDelete,status);
        }catch (Exception e){
            logger.error("HasWorkflowAuthCmd",e);
        }
        return result;
    }
}
