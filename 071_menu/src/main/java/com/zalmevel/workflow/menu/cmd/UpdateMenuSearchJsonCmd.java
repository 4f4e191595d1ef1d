/*
 * Replaces the stored advanced-search JSON of the menu with the given targetId, limited to the
 * user's tenant and stamped with the current date. Invalid input throws; otherwise it returns
 * true.
 */
package com.zalmevel.workflow.menu.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.menu.dao.WorkFlowMenuDao;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 修改菜单的高级搜索查询条件
 */

public class UpdateMenuSearchJsonCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(UpdateMenuSearchJsonCmd.class);
    /**
     * 菜单targetId
     */
    private Long targetId;

    /**
     * 要修改的查询条件json字符串
     */
    private String searchJson;

    @Resource
    private WorkFlowMenuDao workFlowMenuDao;

    public UpdateMenuSearchJsonCmd(Long targetId, String searchJson, WeaUser user){
        this.targetId = targetId;
        this.searchJson = searchJson;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Rejects a null, zero or negative targetId and a null or empty searchJson; for example a
        // targetId of 0 or a searchJson of "" throws. A whitespace-only string still passes this
        // check.
        if(targetId == null || targetId <=0 || StringUtils.isEmpty(searchJson)){
            logger.error("UpdateMenuSearchJsonCmd:targetId:{},searchJson:{}",targetId,searchJson);
            throw new RuntimeException("invalid params");
        }

        // The result does not depend on how many rows the update matched, so a targetId with no
        // menu still returns true.
        workFlowMenuDao.updateSearchJsonByTargetId(searchJson,targetId,user.getTenantKey(),DateTimeUtil.getCurrentDate());

        return true;
    }

    /**
     * Returns null, so this command supplies no business-log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
