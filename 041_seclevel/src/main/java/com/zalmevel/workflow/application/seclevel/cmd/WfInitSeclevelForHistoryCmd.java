/*
 * Seeds the initialization table with one pending row for every tenant that WfSecLevelUtil reports
 * as having security levels open. Each row gets isInit=0, a generated id, the current user as
 * creator, the tenant key and the current time. All rows are then handed to
 * AddWfInitSecLevelInfoCmd in a single batch. The table is not read first, and no security levels
 * are changed here; the rows only record tenants as pending.
 */
package com.zalmevel.workflow.application.seclevel.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.application.seclevel.entity.WfInitSecLevelEntity;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc 针对历史数据，进行表初始化
 */
public class WfInitSeclevelForHistoryCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static final Logger logger = LoggerFactory.getLogger(WfInitSeclevelForHistoryCmd.class);
    @Autowired
    WfSecLevelUtil wfSecLevelUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> resultMap = new HashMap<>();
        List<String> openClassifiedTenantKeyList = wfSecLevelUtil.getOpenClassifiedTenantKeyList();
        List<WfInitSecLevelEntity> initSecLevelEntities = new ArrayList<>();
        for (String tenantKey : openClassifiedTenantKeyList){
            WfInitSecLevelEntity wfInitSecLevelEntity = new WfInitSecLevelEntity();
            //设置默认为未初始化
            wfInitSecLevelEntity.setIsInit(0);
            wfInitSecLevelEntity.setId(IdGenerator.generate());
            // Every row in one run shares the same creator, the user who is current when the
            // command executes.
            wfInitSecLevelEntity.setCreator(OrgUtil.getCurrentUser().getUserId());
            wfInitSecLevelEntity.setTenantKey(tenantKey);
            wfInitSecLevelEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            initSecLevelEntities.add(wfInitSecLevelEntity);
        }
        logger.info("历史开启了密级的租户数据："+JSONObject.toJSONString(initSecLevelEntities));
        // The batch command is called even when no tenant is open, in which case it receives an
        // empty list.
        CommandExecutorUtil.execute(new AddWfInitSecLevelInfoCmd(initSecLevelEntities));
        // The key ends in a colon, so readers of the result must look up
        // "openClassifiedTenantKeyList:" exactly. The value is the open-tenant list, not the rows
        // that were created.
        resultMap.put("openClassifiedTenantKeyList:",openClassifiedTenantKeyList);
        return resultMap;
    }
}
