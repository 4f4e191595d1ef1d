/*
 * Fetches the PC menus of the workflow_eworkspace app that can be run when viewing one
 * subordinate. It passes the current user's tenant key and id together with the subordinate id and
 * a tag that RequestListMenuUtil derives from it. As in QueryRunMenusCmd, the result data is cast
 * to CusApp, its menu list is returned, and any exception gives an empty list.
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
import com.zalmevel.workflow.sysmenu.util.RequestListMenuUtil;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询下属可运行的菜单
 *
 **/
public class QuerySubRunMenusCmd extends AbstractCommonCommand<List<CusAppMenu>> {

    private final static Logger logger = LoggerFactory.getLogger(QuerySubRunMenusCmd.class);

    @RpcReference
    private RemoteCusAppMenuService remoteCusAppMenuService;

    /**
     * The subordinate id is used twice: as a call argument and as the input to getSexTag.
     */
    private Long subordinateId;

    public QuerySubRunMenusCmd(WeaUser user, Long subordinateId) {
        this.subordinateId = subordinateId;
        this.user = user;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CusAppMenu> execute(CommandContext commandContext) {
        try {
            //设置不启动降级兜底
            WeaverSentinelContext.setDowngradeType(false);
            // getSexTag runs before the remote call, inside the try block, so anything it throws
            // is also caught below.
            WeaResult<Object> runMenus = remoteCusAppMenuService.getRunMenusByAppId("workflow_eworkspace", "PC", user.getTenantKey(), user.getUserId(), subordinateId, RequestListMenuUtil.getSexTag(subordinateId));
            // The untyped payload is cast to CusApp; missing data or another type throws and is
            // caught.
            CusApp cusApp = (CusApp)runMenus.getData();
            return cusApp.getCusAppMenus();
        }catch (Exception e) {
            logger.error("QueryAllPcMenuCmd:error",e);
        }
        // This line is reached only after an exception, and the list it returns is immutable.
        return Collections.emptyList();
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
