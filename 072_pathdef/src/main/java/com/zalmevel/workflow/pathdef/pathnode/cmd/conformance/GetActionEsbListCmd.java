/*
 * Adds node rows to an action list when the action belongs to the esb module. It loads the
 * conformance settings tied to the given workflow and action in the user's tenant, takes their
 * node ids and fetches those nodes' base info. It then appends one open InternalActionVo per node,
 * typed as a conformance trigger. The EditTableEntity passed in is the one modified and returned;
 * when the module is not esb, an id is not positive or a lookup returns nothing, it comes back as
 * given.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.GetInternalActionSettingVo;
import com.zalmevel.workflow.common.entity.addaction.InternalActionVo;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetActionEsbListCmd extends PubConformanceCmd<EditTableEntity<InternalActionVo>> {
    Logger logger = LoggerFactory.getLogger(GetActionEsbListCmd.class);
    /**
     * Table supplied by the caller; its data list receives the new rows.
     */
    private EditTableEntity<InternalActionVo> internalActionSetting;
    /**
     * Request values: module, actionId and workflowId are read from it, and a null value skips all
     * work.
     */
    private GetInternalActionSettingVo getInternalActionSettingVo;
    @Autowired
    ConformanceSetDao conformanceSetDao;
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    public GetActionEsbListCmd(EditTableEntity<InternalActionVo> internalActionSetting, GetInternalActionSettingVo getInternalActionSettingVo, WeaUser user) {
        this.internalActionSetting = internalActionSetting;
        this.getInternalActionSettingVo = getInternalActionSettingVo;
        this.user = user;
    }

    /**
     * 获取动作流数据
     *
     * @param commandContext
     * @return
     */
    @Override
    public EditTableEntity<InternalActionVo> execute(CommandContext commandContext) {
        EditTableEntity<InternalActionVo> returnAction = internalActionSetting;
        try {
            if (getInternalActionSettingVo != null && "esb".equals(getInternalActionSettingVo.getInternalActionModule())) {
                // Both ids must come out positive, or no query is made.
                long actionId = DataTransUtil.getLongValue(getInternalActionSettingVo.getActionId());
                long workflowId = DataTransUtil.getLongValue(getInternalActionSettingVo.getWorkflowId());
                // The tenant key taken from the user scopes the conformance query.
                String tenantKey = this.getTenantKey(this.user);
                if (workflowId > 0 && actionId > 0) {
                    List<ConformanceBaseEntity> actionConformanceBaseList = conformanceSetDao.getConformanceSetListByWfIdAndActionId(workflowId, actionId, tenantKey);
                    //获取节点信息
                    if (actionConformanceBaseList != null && actionConformanceBaseList.size() > 0) {
                        // One node id per conformance entry, in list order, so entries sharing a
                        // node give repeated ids.
                        List<Long> nodeIdList = actionConformanceBaseList.stream().map(ConformanceBaseEntity::getNodeId).collect(Collectors.toList());
                        if (nodeIdList != null && nodeIdList.size() > 0) {
                            // Node ids go to the lookup as one comma-separated string, e.g. [3, 8]
                            // becomes "3,8".
                            List<WfpNodeBaseEntity> wfpNodeBaseEntityList = wfpComInfoUtil.getWfpNodeBaseComInfoList(StringUtils.join(nodeIdList, ","), this.user);
                            if (wfpNodeBaseEntityList != null) {
                                List<InternalActionVo> internalActionVoList = returnAction.getData();
                                // A table with no data list gets a new one attached first, so the
                                // added rows end up in the returned entity.
                                if (internalActionVoList == null) {
                                    internalActionVoList = new ArrayList<>();
                                    returnAction.setData(internalActionVoList);
                                }
                                for (WfpNodeBaseEntity wfpNodeBase : wfpNodeBaseEntityList) {
                                    InternalActionVo internalActionVo = new InternalActionVo();
                                    // The row id is the node id as a string and the business name
                                    // is the node's name.
                                    internalActionVo.setId("" + wfpNodeBase.getId());
                                    internalActionVo.setObjType(TriggerTypeEnum.CONFORMANCE.getType());
                                    internalActionVo.setBusinessName(wfpNodeBase.getNodeName());
                                    internalActionVo.setOpen(true);
                                    internalActionVoList.add(internalActionVo);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the table is returned with whatever rows were added before
            // it.
            logger.error("动作流列表触发时机显示节点字段校验类型异常:", e);
        }
        return returnAction;
    }
}
