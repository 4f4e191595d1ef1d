/*
 * Fetches the full PC menu list of one app from the remote menu service, using the app id of the
 * given WflMenuAppTypeEnum. The data is returned as delivered, with no filtering. Any exception is
 * logged and replaced by an empty list, so callers get an empty list instead of the error.
 */
package com.zalmevel.workflow.sysmenu.cmd;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.cusapp.service.RemoteCusAppMenuService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.munu.WflMenuAppTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询应用在PC端定义的全部菜单
 *
 **/
public class QueryAllPcMenuCmd extends AbstractCommonCommand<List<CusAppMenu>> {

    private final static Logger logger = LoggerFactory.getLogger(QueryAllPcMenuCmd.class);

    @RpcReference
    private RemoteCusAppMenuService remoteCusAppMenuService;

    /**
     * getAppId is called on this inside the try block, so a null appType also ends in the empty
     * list.
     */
    private WflMenuAppTypeEnum appType;

    public QueryAllPcMenuCmd(WeaUser user, WflMenuAppTypeEnum appType) {
        this.user = user;
        this.appType = appType;
    }


    @Override
    @SuppressWarnings("unchecked")
    public List<CusAppMenu> execute(CommandContext commandContext) {
        try {
            //设置不启动降级兜底
            WeaverSentinelContext.setDowngradeType(false);
            // The arguments are the app id, the "PC" terminal and 1.
            WeaResult<List<CusAppMenu>> systemMetadata = remoteCusAppMenuService.getSystemMetadata(appType.getAppId(), "PC", 1);
            final List<CusAppMenu> menus = systemMetadata.getData();
            return menus;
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
