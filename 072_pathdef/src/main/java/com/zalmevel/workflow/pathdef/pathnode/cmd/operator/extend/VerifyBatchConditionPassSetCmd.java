/*
 * Filters operator sets by their conditions without changing them. Sets with a positive condition
 * key are collected into one batch check. The request context is split into form field values and
 * system context values. Sets that have no condition, or whose key the batch check returns, are
 * wrapped as results. `getTenantKey` is called first so that a missing user is filled before the
 * check.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator.extend;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoExtendParamsEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpExtendOperatorSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据条件过滤出operatorSet;
 * 由于只是判断条件 operatorSet无转化。
 */
public class VerifyBatchConditionPassSetCmd extends AbstractCommonCommand<List<WfpExtendOperatorSetEntity>> {

    Logger logger = LoggerFactory.getLogger(VerifyBatchConditionPassSetCmd.class);

    /**
     * Source of the operator sets, request id, request context and user.
     */
    private OperatorInfoExtendParamsEntity operatorInfoExtendParams;

    @Autowired
    WfpConditionUtil wfpConditionUtil;



    public VerifyBatchConditionPassSetCmd(OperatorInfoExtendParamsEntity operatorInfoExtendParams) {
        this.operatorInfoExtendParams = operatorInfoExtendParams;
        // Taken from the params; `getTenantKey` may replace it when null or lacking a user id.
        this.user = operatorInfoExtendParams.getUser();
    }

    @Override
    public List<WfpExtendOperatorSetEntity> execute(CommandContext commandContext) {
        // The return value is unused; the call is made only for its effect of filling `user`,
        // which the batch check receives.
        getTenantKey();

        List<Map<String,Long>> conditionMapList = new ArrayList<>(); // 条件集合

        List<OperatorSetEntity> operatorSetList = operatorInfoExtendParams.getOperatorSetList();

        List<WfpExtendOperatorSetEntity> resultOperatorSetList = new ArrayList<>();  //返回的对象

        /**过滤一下有没有条件，设置初始值**/
        for (OperatorSetEntity operatorSet : operatorSetList) {
            // A key of zero or less means the set has no condition; it is left out of the check
            // and always kept later.
            Long conditionKey = DataTransUtil.getLongValue(operatorSet.getConditionKey());
            if(conditionKey <= 0 ) {
                continue;
            }
            Map<String,Long> map = new HashMap<>();
            map.put("conditionKey",conditionKey);
            // Here `sourceId` is the operator set's id, paired with its condition key.
            map.put("sourceId",operatorSet.getId());

            conditionMapList.add(map);
        }

        long requestId = operatorInfoExtendParams.getRequestId();
        Map<Long, List<WfFieldValueEntity>> requestContext =  operatorInfoExtendParams.getRequestContext();


        List<WfFieldValueEntity> tableFieldList = new ArrayList<>();
        Map<SystemContext, WfFieldValueEntity> SystemContentMap = new HashMap<>();
        // 拿到请求上下文，并且拆分为所需要的两种数据
        logger.info(requestId+"所有字段数据:{}",requestContext);
        if(requestContext != null && requestContext.size()>0){

            Iterator<Map.Entry<Long, List<WfFieldValueEntity>>> fieldIterator = requestContext.entrySet().iterator();
            //迭代元素
            while(fieldIterator.hasNext()) {
                Map.Entry<Long, List<WfFieldValueEntity>> entry = fieldIterator.next();
                // Positive keys hold form field values, which are flattened into one list; zero
                // and negative keys are system context ids.
                if(entry.getKey() > 0L){  // 表单字段
                    if(entry.getValue() != null) tableFieldList.addAll(entry.getValue());
                }else {  // 系统字段
                    Long fixValueId = entry.getKey() ;
                    SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(fixValueId));
                    // Unknown system context ids and empty lists are dropped, and only the first
                    // value of each is kept.
                    if(systemContext != null && entry.getValue() != null && !entry.getValue().isEmpty()) SystemContentMap.put(systemContext,entry.getValue().get(0));
                }

            }
        }
        logger.info(requestId+"表单字段数据:{}", tableFieldList );
        logger.info(requestId+"系统字段数据:{}", SystemContentMap );

        // 判断批量条件通过
        Set<Long> conditionKeySet = new HashSet<>();
        try{
           // If the check throws, the error is logged and the set stays empty, so only
           // unconditioned sets survive the filter.
           conditionKeySet =  wfpConditionUtil.conditionCheckBatch(conditionMapList,tableFieldList,SystemContentMap, ConditionSource.SUPERVISE_OPERATOR,0,user);

        }catch (Exception e){
            logger.error("err",e);
        }
        /**过滤操作者， 通过条件的 保留 没有条件的保留**/
        for (OperatorSetEntity operatorSet : operatorSetList) {
            // Example: sets with keys 0, 5 and 7, where the check returns {5}. The sets with keys
            // 0 and 5 are kept and the set with key 7 is dropped.
            if(DataTransUtil.getLongValue(operatorSet.getConditionKey()) <= 0 || conditionKeySet.stream().filter(conditionKey -> conditionKey.longValue() == DataTransUtil.getLongValue(operatorSet.getConditionKey())).findAny().isPresent()) {
                WfpExtendOperatorSetEntity wfpExtendOperatorSetEntity = new WfpExtendOperatorSetEntity();
                wfpExtendOperatorSetEntity.setTargetType(operatorSet.getType());
                // `targetId` receives the whole set entity, not just its id.
                wfpExtendOperatorSetEntity.setTargetId(operatorSet);
                resultOperatorSetList.add(wfpExtendOperatorSetEntity);

            }
        }

        return resultOperatorSetList;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 获得租户key
     */
    private String getTenantKey() {
        // This amounts to "no user or no user id", in which case the current user is taken.
        if ((user == null) || ((user != null) && (user.getUserId() == null))) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
