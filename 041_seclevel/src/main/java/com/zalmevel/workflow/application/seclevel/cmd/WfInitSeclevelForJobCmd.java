/*
 * Finds tenants whose security levels still need initializing and runs WfInitSecLevelCmd on them,
 * returning that command's success and failure map. It reads the table rows with isInit=1 and with
 * isInit=0, takes the tenants that have security levels open, and removes the ones already
 * initialized. Open tenants with no row at all get a new pending row, inserted through
 * AddWfInitSecLevelInfoCmd. These new rows are then merged with the existing pending rows, and the
 * combined list is processed in one run.
 */
package com.zalmevel.workflow.application.seclevel.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.application.seclevel.dao.WorkflowSecLevelInitDao;
import com.zalmevel.workflow.application.seclevel.entity.WfInitSecLevelEntity;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc 针对job定时任务，进行表初始化
 */
public class WfInitSeclevelForJobCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static final Logger logger = LoggerFactory.getLogger(WfInitSeclevelForJobCmd.class);
    @Autowired
    WorkflowSecLevelInitDao workflowSecLevelInitDao;
    @Autowired
    WfSecLevelUtil wfSecLevelUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        //从数据库中取出已经执行初始化的数据
        List<WfInitSecLevelEntity> initedSecLevelEntityList = workflowSecLevelInitDao.getInitSecLevel(1);
        //已经初始化的tenantKey
        List<String> initedTenantKeyList = initedSecLevelEntityList.stream().map(e->e.getTenantKey()).collect(Collectors.toList());
        logger.info("数据库已经执行初始化的租户key:" + JSONObject.toJSONString(initedSecLevelEntityList));

        //从数据库中取出未执行初始化的数据
        List<WfInitSecLevelEntity> notInitSecLevelEntityList = workflowSecLevelInitDao.getInitSecLevel(0);
        List<String> notInitTenantKeyList = notInitSecLevelEntityList.stream().map(e->e.getTenantKey()).collect(Collectors.toList());
        logger.info("数据库没有执行初始化的租户key:" + JSONObject.toJSONString(notInitSecLevelEntityList));

        //取出已经开启了密级的租户
        List<String> openClassifiedTenantKeyList = wfSecLevelUtil.getOpenClassifiedTenantKeyList();
        logger.info("查出已经开启了密级的租户:" + JSONObject.toJSONString(openClassifiedTenantKeyList));

        //扫描到需要初始化的tenantKey 开启密级的减去已初始化的得到本次初始化的数据
        List<String> needInitTenantKeyList = openClassifiedTenantKeyList.stream().filter(tenantkey -> !initedTenantKeyList.contains(tenantkey)).collect(Collectors.toList());
        logger.info("需要初始化的租户key:" + JSONObject.toJSONString(needInitTenantKeyList));
        // Example: open [A,B,C], initialized [A] and pending [B] give needInit [B,C]; the loop
        // below then creates a new row only for C.
        List<WfInitSecLevelEntity> wfInitSecLevelEntityList = new ArrayList<>();
        for (String tenantKey : needInitTenantKeyList) {
            // Tenants that already have a pending row are skipped so that no second row is
            // inserted for them; their existing row is added from notInitSecLevelEntityList later.
            if (!notInitTenantKeyList.contains(tenantKey)) {
                WfInitSecLevelEntity wfInitSecLevelEntity = new WfInitSecLevelEntity();
                //设置默认为未初始化
                wfInitSecLevelEntity.setIsInit(0);
                wfInitSecLevelEntity.setId(IdGenerator.generate());
                wfInitSecLevelEntity.setCreator(OrgUtil.getCurrentUser().getUserId());
                wfInitSecLevelEntity.setTenantKey(tenantKey);
                wfInitSecLevelEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfInitSecLevelEntityList.add(wfInitSecLevelEntity);
            }
        }

        //将新租户写入初始化表，并与未初始化的数据合并
        if (wfInitSecLevelEntityList.size() > 0) {
            // New rows are inserted before processing because WfInitSecLevelCmd saves each outcome
            // through updateInitSecLevelInfo, not through an insert.
            CommandExecutorUtil.execute(new AddWfInitSecLevelInfoCmd(wfInitSecLevelEntityList));
        }
        // Every existing isInit=0 row is appended, including rows for tenants not in the open
        // list. Repeated rows for one tenant are left to WfInitSecLevelCmd, which skips a tenant
        // after its first success.
        wfInitSecLevelEntityList.addAll(notInitSecLevelEntityList);
        logger.info("所有需要初始化的数据:" + JSONObject.toJSONString(wfInitSecLevelEntityList));

        //批量执行初始化
        return CommandExecutorUtil.execute(new WfInitSecLevelCmd(wfInitSecLevelEntityList));
    }
}
