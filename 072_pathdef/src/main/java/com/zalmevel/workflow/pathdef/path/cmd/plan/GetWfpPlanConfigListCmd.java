/*
 * Loads timed-trigger plan configurations, selected by the trigger type given to the constructor.
 * They can come from one workflow in a tenant, from a whole tenant, or from a query with no
 * tenant. It then switches off the alert and weekday-only options whose module has not been
 * purchased. The constructor stores the selection parameters. execute reads them, calls the DAO
 * once, and edits the returned entities in place before returning them. The returned list is never
 * null: the empty-input, unknown-type and null-result cases all produce a new empty list.
 */
package com.zalmevel.workflow.pathdef.path.cmd.plan;

import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.pathdef.path.dao.plan.WfpPlanConfigDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 查询定时触发审批流程配置
 **/
public class GetWfpPlanConfigListCmd extends AbstractCommonCommand<List<WfpPlanConfigEntity>> {

    private static Logger log = LoggerFactory.getLogger(GetWfpPlanConfigListCmd.class);
    /**
     * Each of these initial values is replaced by the constructor, so they never reach execute.
     */
    private String       triggerType = "1";
    private String       tenantKey   = "";
    private long         workflowId  = -1;

    @Autowired
    private WfpPlanConfigDao wfpPlanConfigDao;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    /**
     * getType() of this value is passed to every DAO query, so it must be non-null for trigger
     * types 1 to 3; the default branch does not read it.
     */
    private ModuleType        module;//不同模块逻辑有差异

    /**
     * 
     * @param triggerType 触发方式：1单例，2批量处理，3跨数据源全量查询
     * @param tenantKey   租户号，单例及批量查询时必填
     * @param workflowId  流程Id，单例查询时必填
     * @param module      模块
     */
    public GetWfpPlanConfigListCmd(String triggerType, String tenantKey, long workflowId, ModuleType module) {
        this.triggerType = triggerType;
        this.tenantKey = tenantKey;
        this.workflowId = workflowId;
        this.module = module;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpPlanConfigEntity> execute(CommandContext commandContext) {
        List<WfpPlanConfigEntity> entityList = new ArrayList<>();
        // Type 1 needs a tenant and a positive workflow id, and type 2 needs only a tenant. A
        // missing value returns an empty list without calling the DAO. Any type other than 1, 2 or
        // 3 also yields an empty list.
        switch (triggerType) {
        case "1":
            if (StringUtils.isEmpty(tenantKey) || workflowId <= 0) {
                return new ArrayList<WfpPlanConfigEntity>();
            }
            entityList = wfpPlanConfigDao.getWfpPlanConfigEntitys(tenantKey, workflowId, module.getType());
            break;
        case "2":
            if (StringUtils.isEmpty(tenantKey)) {
                return new ArrayList<WfpPlanConfigEntity>();
            }
            // Passes -1 in the workflow id position with the given tenant; type 3 passes the same
            // -1 together with a null tenant.
            entityList = wfpPlanConfigDao.getWfpPlanConfigEntitys(tenantKey, -1, module.getType());
            break;
        case "3":
            // Puts "allDS" into the ShardingSphere route thread-local before the tenant-less
            // query. The constructor doc describes type 3 as a full query across data sources.
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            entityList = wfpPlanConfigDao.getWfpPlanConfigEntitys(null, -1, module.getType());
            // The workflow ids are gathered only for the log line below.
            List<Long> collect = entityList.stream().map(item -> item.getWorkflowId()).collect(Collectors.toList());
            log.info("==abc定时触发审批===GetWfpPlanConfigListCmd开启聚合查询结果,entityList.size()："+entityList.size()+"==workflowIds:"+collect);
            break;
        default:
            entityList = new ArrayList<WfpPlanConfigEntity>();
            break;
        }

        //处理对于没有买模块的数据，设置关闭
        if (entityList != null) {
            // Each purchase flag stays null until the first entity that has the matching option
            // on, so each module is normally looked up at most once per call. If isPurchased
            // yields null, the flag stays null, that entity is left unchanged, and the next
            // matching entity repeats the lookup. Example: three entities with email alerts 1 and
            // email not purchased cause one lookup, and all three are set to 0.
            Boolean emailP = null;
            Boolean smsP = null;
            Boolean txP = null;
            Boolean tsP = null;
            for (WfpPlanConfigEntity entity : entityList) {
                if (1 == entity.getEmailAlerts()) {
                    if (null == emailP) {
                        ModulePurchasedEnum emailMPEnum= modulePurchasedUtil.isPurchasedEmail(user);
                        emailP = ModulePurchasedEnum.isPurchased(emailMPEnum);
                    }
                    if (null != emailP && !emailP) {
                        entity.setEmailAlerts(0);
                    }
                }
                if (1 == entity.getSmsAlerts()) {
                    if (null == smsP) {
                        ModulePurchasedEnum smsMPEnum= modulePurchasedUtil.isPurchasedSms(user);
                        smsP = ModulePurchasedEnum.isPurchased(smsMPEnum);
                    }
                    if (null != smsP && !smsP) {
                        entity.setSmsAlerts(0);
                    }
                }
                if (1 == entity.getMessageAlerts()) {
                    if (null == txP) {
                        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(user);
                        txP = ModulePurchasedEnum.isPurchased(mPEnum);
                    }
                    if (null != txP && !txP) {
                        entity.setMessageAlerts(0);
                    }
                }
                // The weekday-only option depends on the purchase of the "attend" module rather
                // than on an alert channel.
                if (1 == entity.getWeekdayOnly()) {
                    if (null == tsP) {
                        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedModule("attend", user);
                        tsP = ModulePurchasedEnum.isPurchased(mPEnum);
                    }
                    if (null != tsP && !tsP) {
                        entity.setWeekdayOnly(0);
                    }
                }

            }
        } else {
            entityList = new ArrayList<>();
        }

        return entityList;
    }
}
