/*
 * Runs security-level initialization for each tenant row in the list and reports which tenants
 * succeeded and which failed. For each tenant it reads the public resource level from
 * WfSecLevelUtil, then runs InitRequestListSecLevelCmd and InitRequestBaseSecLevelCmd with that
 * level and an empty validity. It then marks the row isInit=1 with a fresh update time through the
 * DAO. The row is saved only after both updates return, so a tenant whose work throws is not
 * marked initialized by this command. The result map holds both lists under successTenantKeys and
 * failTenantKeys, even when the input is null or empty.
 */
package com.zalmevel.workflow.application.seclevel.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.application.seclevel.dao.WorkflowSecLevelInitDao;
import com.zalmevel.workflow.application.seclevel.entity.WfInitSecLevelEntity;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc 初始化密级
 */
public class WfInitSecLevelCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static final Logger logger = LoggerFactory.getLogger(WfInitSecLevelCmd.class);


    /**
     * Rows to process, in list order. A null or empty list skips all work and returns two empty
     * lists.
     */
    private List<WfInitSecLevelEntity> wfInitSecLevelEntityList;
    @Autowired
    private WorkflowSecLevelInitDao workflowSecLevelInitDao;
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    public WfInitSecLevelCmd(List<WfInitSecLevelEntity> wfInitSecLevelEntityList) {
        this.wfInitSecLevelEntityList = wfInitSecLevelEntityList;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> resultMap = new HashMap<>();
        // Also serves as the record of tenants already done, for the duplicate check below.
        // contains is a linear scan, so each row is compared against every earlier success.
        List<String> successTenantKeys = new ArrayList<>();
        List<String> failTenantKeys = new ArrayList<>();
        if (wfInitSecLevelEntityList != null && wfInitSecLevelEntityList.size() > 0) {
            long start = System.currentTimeMillis();
            logger.info("初始化密级数据："+JSONObject.toJSONString(wfInitSecLevelEntityList));
            for (WfInitSecLevelEntity initSecLevelEntity : wfInitSecLevelEntityList) {
                String tenantKey = initSecLevelEntity.getTenantKey();
                // The level is read inside the try. An exception here adds this tenant to
                // failTenantKeys and the remaining tenants are still processed.
                try {
                    long begin = System.currentTimeMillis();
                    //兼容单个租户多次添加的情况
                    if (successTenantKeys.contains(tenantKey)) {
                        // Only a tenant that already succeeded is skipped; its repeated row is
                        // still marked initialized. A repeat of a failed tenant is tried again,
                        // so its key can appear in failTenantKeys more than once.
                        initSecLevelEntity.setIsInit(1);
                        initSecLevelEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                        workflowSecLevelInitDao.updateInitSecLevelInfo(initSecLevelEntity);
                        continue;
                    }
                    int publicSeclevel = wfSecLevelUtil.getPublicResourceSecretLevel(tenantKey);
                    logger.info("初始化密级--publicSeclevel:" + publicSeclevel);
                    logger.info("---初始化租户开始 租户key:" + tenantKey);
                    //更新待办、已办中的密级和保密期限
                    CommandExecutorUtil.execute(new InitRequestListSecLevelCmd(publicSeclevel, "", tenantKey));
                    //更新流程主表中的密级和保密期限
                    CommandExecutorUtil.execute(new InitRequestBaseSecLevelCmd(publicSeclevel, "", tenantKey));
                    //设置已初始化及更新时间
                    initSecLevelEntity.setIsInit(1);
                    initSecLevelEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    //保存到初始化表
                    workflowSecLevelInitDao.updateInitSecLevelInfo(initSecLevelEntity);
                    // Added only after the row is saved, so a tenant counts as succeeded only once
                    // the level lookup, both commands and the save have all returned.
                    successTenantKeys.add(tenantKey);
                    logger.info("---初始化租户结束 租户key:" + tenantKey + " --耗时：" + (System.currentTimeMillis() - begin));
                } catch (Exception e) {
                    // The catch covers the level lookup, both commands and the DAO save, so a
                    // failure in any of them records this tenant here and the loop moves on.
                    failTenantKeys.add(tenantKey);
                    logger.error("租户初始化密级失败：租户key:" + tenantKey, e);
                }
            }
            logger.info("总耗时：" + (System.currentTimeMillis() - start));
        }
        // Example: rows A, A, B where B's update throws give successTenantKeys [A] and
        // failTenantKeys [B], and both A rows are saved with isInit=1.
        resultMap.put("successTenantKeys", successTenantKeys);
        resultMap.put("failTenantKeys", failTenantKeys);
        return resultMap;
    }


}
