/*
 * Turns a list of condition keys into display records. It makes one tenant-scoped DAO query for
 * all keys. For each returned row, it uses the row's stored condition text when present, or
 * renders the text through a shared ConditionSetManager. Each record holds the row's source id,
 * condition text and key. The manager is cleared in a finally block, and calls taking over five
 * seconds are logged.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.common.dto.table.WAuthRespCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**流程转办授权
 * @Title: 根据条件id 获取条件相关信息
 */
public class GetConditionKeysCmd extends AbstractCommonCommand<List<WAuthRespCondition>> {
    private static Logger logger = LoggerFactory.getLogger(GetConditionKeysCmd.class);

    /**
     * A null or empty list skips the DAO entirely and yields an empty result.
     */
    private List<Long> conditionKeys;
    /**
     * Must be non-null whenever conditionKeys is non-empty, since its tenant key scopes the query
     * and it is passed to the manager and the detail-option check.
     */
    private WeaUser user;
    @Autowired
    private ConditionDao dao;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    public GetConditionKeysCmd(List<Long> conditionKeys, WeaUser user){
        this.conditionKeys = conditionKeys;
        this.user = user;
    }

    @Override
    public List<WAuthRespCondition> execute(CommandContext commandContext) {
        long startTime = System.currentTimeMillis();
        List<WAuthRespCondition> wAuthRespConditionList = new ArrayList<>();
        if(conditionKeys!=null && conditionKeys.size()>0){
            // One query covers every key; a null or empty result also ends with an empty list.
            List<MapBaseEntity> mapBaseList = dao.getConditionMapBaseList(conditionKeys,user.getTenantKey());
            if(mapBaseList!=null && mapBaseList.size()>0){

                // One manager serves every row, with caching switched on, so its state is shared
                // across the loop.
                ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user);

                conditionSetManager.setCache(true);
                try {
                    for(MapBaseEntity mapBase:mapBaseList){
                        WAuthRespCondition wAuthRespCondition = new WAuthRespCondition();

                        long sourceId = mapBase.getSourceId();

                        // 获取条件服务管理者
                        ConditionServiceManager conditionServiceManager = ConditionServiceFactory4Workflow
                                .getConditionServiceManager(mapBase.getSource());
                        // The detail flag is resolved per row by the service manager for that
                        // row's source. It is set on the shared manager before any rendering, so
                        // each row's text uses its own flag.
                        boolean showDetailOption = conditionServiceManager.getShowDetailOption(mapBase.getSource(),
                                mapBase.getId(), user);
                        conditionSetManager.setShowDetailOption(showDetailOption);

                        // 把条件组装成文字
                        String conditionCn ;
                        // Stored text wins; the condition is rendered from its id only when the
                        // stored text is null or empty.
                        if(StringUtils.isNotEmpty(mapBase.getConditionCn())){
                            conditionCn = mapBase.getConditionCn();
                        }else{
                            conditionCn = conditionSetManager.getConditionCn(mapBase.getId());
                        }

                        wAuthRespCondition.setSourceId(sourceId);
                        wAuthRespCondition.setCondition(conditionCn);
                        wAuthRespCondition.setConditionKey(mapBase.getId());
                        wAuthRespConditionList.add(wAuthRespCondition);
                    }
                }finally {
                    // Runs even if a row throws, so the cached manager state does not outlive this
                    // call.
                    conditionSetManager.clear();
                }

            }
        }
        long costTime = System.currentTimeMillis() - startTime;
        // Only slow calls are logged: 6200 ms for 3 keys logs size 3 and cost 6200, while 4000 ms
        // logs nothing.
        if (costTime >5000 && conditionKeys!=null){
            logger.info("conditionKeys～size:" + conditionKeys.size() + "~costTime:"+ costTime);

        }
        return wAuthRespConditionList;
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
