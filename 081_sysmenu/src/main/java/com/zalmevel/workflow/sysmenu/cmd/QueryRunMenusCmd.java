/*
 * Asks the remote menu service which PC menus of the workflow app the command's user may run,
 * passing the user's tenant key and user id. The result data is cast to CusApp and its menu list
 * is returned. Any exception, including a failed cast or missing data, is logged and gives an
 * empty list.
 */
package com.zalmevel.workflow.sysmenu.cmd;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.cusapp.entity.CusApp;
import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.cusapp.service.RemoteCusAppMenuService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询当前用户可运行的流程菜单
 *
 **/
public class QueryRunMenusCmd extends AbstractCommonCommand<List<CusAppMenu>> {

    private final static Logger logger = LoggerFactory.getLogger(QueryRunMenusCmd.class);

    @RpcReference
    private RemoteCusAppMenuService remoteCusAppMenuService;

    public QueryRunMenusCmd(WeaUser user) {
        this.user = user;
    }


    @Override
    @SuppressWarnings("unchecked")
    public List<CusAppMenu> execute(CommandContext commandContext) {
        try {
            //设置不启动降级兜底
            WeaverSentinelContext.setDowngradeType(false);
            // The last two arguments stay null here; QuerySubRunMenusCmd fills them with a
            // subordinate id and its tag.
            WeaResult<Object> runMenus = remoteCusAppMenuService.getRunMenusByAppId("workflow", "PC", user.getTenantKey(), user.getUserId(), null, null);
            // The payload is typed Object, so it is cast. A null payload throws inside the try
            // block and ends in the empty list.
            CusApp cusApp = (CusApp)runMenus.getData();
            return cusApp.getCusAppMenus();
        }catch (Exception e) {
            logger.error("QueryAllPcMenuCmd:error",e);
        }
        // This line is reached only after an exception; callers cannot tell a failure apart from a
        // user with no menus.
        return Collections.emptyList();
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
