/*
 * Answers which related forms a workflow may use. For creation, the enabled range configurations
 * are scanned in the order the DAO returns them, and the forms of the first one that has no
 * condition or whose condition passes against the supplied system context are returned. Otherwise,
 * the forms of every range configuration for the workflow, enabled or not, are returned together.
 * Bad input, no configurations, no match or a condition error all yield an empty list.
 */
package com.zalmevel.workflow.pathdef.path.cmd.formrange;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormRestCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.path.dao.formrange.FormRangeDao;
import com.zalmevel.workflow.pathdef.path.dao.formrange.RelateFormCloneDao;
import com.zalmevel.workflow.pathdef.path.entity.formrange.WfpRelateFormRangeEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 取流程可访问的表单范围
 */
public class GetFormRangeRpcCmd extends AbstractCommonCommand<List<WfpRelateFormEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(GetFormRangeRpcCmd.class);
    private RelateFormRestCondition condition;
    @Autowired
    private FormRangeDao formRangeDao;
    @Autowired
    private RelateFormCloneDao relateFormCloneDao;
    @Autowired
    private WfpConditionUtil wfpConditionUtil;

    public GetFormRangeRpcCmd(RelateFormRestCondition condition, WeaUser user) {
        this.condition = condition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpRelateFormEntity> execute(CommandContext commandContext) {
        List<WfpRelateFormEntity> result = new ArrayList<>();
        // A null condition or a non-positive workflow id is logged with the user and tenant and
        // returns an empty list.
        if (condition == null || condition.getWorkflowId() <= 0) {
            logger.error("参数异常：" + condition + "=userId:" + user.getUserId() +"=tk:" + user.getTenantKey());
            return result;
        }

        List<WfpRelateFormRangeEntity> entityList = formRangeDao.selectByWfId(condition.getWorkflowId(), user.getTenantKey());
        // Without any range rows there is nothing to look up, so no form query is issued.
        if (entityList.size() == 0) {
            return result;
        }
        List<Long> rangeIds = new ArrayList<>();
        if (condition.isCreate()) {
            //创建流程-遍历启用的、关联多表单信息配置，比较条件，获取匹配上的一组配置
            List<WfpRelateFormRangeEntity> enableList = entityList.stream().filter(item -> item.getIsEnable() == 1).collect(Collectors.toList());
            if (enableList.size() == 0) {
                return result;
            }
            WfpRelateFormRangeEntity conditionConfig = null;
            // The first match wins: a default row with no condition stops the scan, even if
            // conditional rows come after it.
            for (WfpRelateFormRangeEntity entity : enableList) {
                if (entity.getConditionId() <= 0) {
                    //缺省-默认配置
                    conditionConfig = entity;
                    break;
                }
                try {
                    // Each condition is checked on its own against the request's system context;
                    // the row matches if its id is among those that pass.
                    List<Long> passConditionIds = this.wfpConditionUtil.conditionCheck(Arrays.asList(entity.getConditionId()), condition.getSysContext(), user);
                    if (passConditionIds.contains(entity.getConditionId())) {
                        conditionConfig = entity;
                        break;
                    }
                } catch (Exception e) {
                    // A failing check aborts the whole lookup with an empty result rather than
                    // trying later rows.
                    logger.error("Exception", e);
                    return result;
                }
            }
            // No default row and no passing condition means no forms are available for creation.
            if (conditionConfig == null) {
                logger.error("未找到符合条件的表单：" + condition + "=userId:" + user.getUserId() +"=tk:" + user.getTenantKey());
                return result;
            }
            // Only the forms of the single matched range are returned.
            return this.relateFormCloneDao.selectByRangeId(conditionConfig.getId(), condition.getWorkflowId(), user.getTenantKey());
        }
        //所有可访问的表单范围
        for (WfpRelateFormRangeEntity entity: entityList) {
            // Outside creation, disabled ranges are included as well.
            rangeIds.add(entity.getId());
        }
        // rangeIds is non-empty here because entityList was checked above.
        if (rangeIds.size() > 0) {
            return relateFormCloneDao.selectByRangeIds(rangeIds, condition.getWorkflowId(), user.getTenantKey());
        }
        return result;
    }
}
