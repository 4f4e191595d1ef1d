/*
 * Saves, updates or removes the simple-mode add-step log for a request, based on the log that came
 * with the request parameters. When the flag for flowing to a new add path is off, only a delete
 * of an existing record can happen. Otherwise the operator and CC operator lists are turned into
 * comma-separated "type_id" keys, the record is inserted when it has no id and updated when it has
 * one, and then saveSimpleOtherSetting passes any extra settings to a local service or to the
 * bridge dispatcher. The returned status reflects only the delete, insert or update count.
 * Failures while saving the extra settings are logged and swallowed.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSaveFreePathResultEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSimpleAddStepLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.freeFlow.SimpleAddStepLogDao;
import com.zalmevel.workflow.core.factory.freenode.WfcFreeNodeOtherSettingFactory;
import com.zalmevel.workflow.core.services.WfcFreeNodeOtherSettingService;
import com.zalmevel.workflow.core.util.WfcBridgeServiceUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class SaveSimpleAddStepInfoCmd extends AbstractCommand<WfcSaveFreePathResultEntity> {
    private static final Logger logger = LoggerFactory.getLogger(SaveSimpleAddStepInfoCmd.class);

    /**
     * 自由路径数据参数
     */
    private RequestParamDataEntity requestParamData;

    @Autowired
    SimpleAddStepLogDao simpleAddStepLogDao;

    @Resource
    private WfcBridgeServiceUtil wfcBridgeServiceUtil;

    @Resource
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;


    public SaveSimpleAddStepInfoCmd(RequestParamDataEntity requestParamData,  WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    @Override
    public WfcSaveFreePathResultEntity execute(CommandContext commandContext) {
        WfcSaveFreePathResultEntity saveFreePathResult = new WfcSaveFreePathResultEntity();
        WfcSimpleAddStepLogEntity simpleAddStepLog = requestParamData.getSimpleAddStepParam();
        // A missing log is replaced by an empty one, which has no id and a null flag, so it goes
        // down the delete branch and returns status true.
        if(simpleAddStepLog == null) {
            simpleAddStepLog = new WfcSimpleAddStepLogEntity();
        }
        // 默认是有可能是未获取到，则执行下面的删除逻辑
        Long simpleAddStepLogId = simpleAddStepLog.getId();
        // This branch covers turning the added step off. A stored record is deleted when its id is
        // positive. A null, zero or negative id means nothing is stored yet, and the method
        // reports success without touching the DAO.
        if (!BoolTransUtil.toBool(simpleAddStepLog.getFlowToNewAddFreePath())) {
            // 未保存新增step日志，如果有步骤，针对delete，主要是针对从有-》无的删除
            if (simpleAddStepLogId != null && simpleAddStepLogId > 0L) {
                // 删除此处的id，
                int deleteCount =  simpleAddStepLogDao.delete(simpleAddStepLogId, this.user.getTenantKey(), LocalDateTime.now());
                saveFreePathResult.setStatus(deleteCount > 0);
            } else {
                saveFreePathResult.setStatus(true);
            }
            return saveFreePathResult;
        }
        // 根据_entityType解析操作者
        simpleAddStepLog.setOperators(parseOperators(simpleAddStepLog.getOperatorInfos()));
        simpleAddStepLog.setCcOperators(parseOperators(simpleAddStepLog.getCcOperatorInfos()));
        simpleAddStepLog.setRequestId(requestParamData.getRequestId());
        // 无id则新增，否则更新
        int  count = 0;
        // Only a null id leads to an insert. A zero or negative id here goes to update instead.
        if (simpleAddStepLogId == null) {
            // 新增
            simpleAddStepLog.setRequestId(requestParamData.getRequestId());
            simpleAddStepLog.setNodeId(requestParamData.getUserCurrentNodeId());
            simpleAddStepLog.setId(IdGenerator.generate());
            simpleAddStepLog.setTenantKey(this.user.getTenantKey());
            simpleAddStepLog.setCreator(this.user.getUserId());
            simpleAddStepLog.setCreateTime(LocalDateTime.now());
            // New records start with isValid 0 and take their node from the user's current node.
            // Updates keep the node and creation fields that the caller sent.
            simpleAddStepLog.setIsValid(0);
            count = this.simpleAddStepLogDao.insert(simpleAddStepLog);
        } else {
            simpleAddStepLog.setUpdateTime(LocalDateTime.now());
            simpleAddStepLog.setTenantKey(this.user.getTenantKey());
            count = this.simpleAddStepLogDao.update(simpleAddStepLog);
        }
        // This must run after the insert branch has assigned the generated id, because that id is
        // stored as the simple no-node config id. Its outcome does not change the returned status.
        saveSimpleOtherSetting(simpleAddStepLog);
        saveFreePathResult.setStatus(count > 0);
        return saveFreePathResult;
    }

    /**
     *
     * 保存至云桥或者本地相关接口进行处理
     *
     *
     * @param simpleAddStepLog 简易模式加签记录
     */
    private void saveSimpleOtherSetting(WfcSimpleAddStepLogEntity simpleAddStepLog) {
        WfcFreeNodeOtherSettingEntity otherSettingEntity = null;
        try {
            if (simpleAddStepLog == null) {
                return;
            }
            Map<String, Object> noNodeOtherSetting = simpleAddStepLog.getOtherSetting();
            if (CollectionUtils.isEmpty(noNodeOtherSetting)) {
                return;
            }
            BridgeServiceEnum bridgeServiceEnum = wfcBridgeServiceUtil.getBridgeServiceEnum(requestParamData.getWorkflowId(), user.getUserId());
            WfcFreeNodeOtherSettingService service = WfcFreeNodeOtherSettingFactory.getInstance();
            // The method gives up only when neither a bridge service nor a local service is
            // available. When both exist, the local service is used.
            if (bridgeServiceEnum == null && service == null) {
                return;
            }
            otherSettingEntity = WfcFreeNodeOtherSettingEntity.initBaseParam(requestParamData.getRequestId(),
                    requestParamData.getWorkflowId(), requestParamData.getUserCurrentNodeId(), user);
            otherSettingEntity.setModelType(1);
            // 简易模式使用的是otherSetting和other
            otherSettingEntity.setSimpleNoNodeOtherSetting(noNodeOtherSetting);
            otherSettingEntity.setSimpleNoNodeConfigId(simpleAddStepLog.getId());
            // 优先本地服务，否则走桥接逻辑
            if (service != null) {
                service.saveSimpleNoNodeOtherSetting(otherSettingEntity);
            } else {
                bridgeWfEngineServiceDispatchUtil.saveSimpleNoNodeOtherSetting(bridgeServiceEnum, otherSettingEntity, user);
            }
        } catch (Throwable e) {
            logger.error("-----> 保存简易模式未加签节点额外配置异常。requestId = {}, otherEntity = {}", requestParamData.getRequestId(), JSONObject.toJSONString(otherSettingEntity), e);
        }

    }

    /**
     * 解析operatorkey
     *
     * @param operatorLists
     * @return
     */
    private String parseOperators(List<Map<String, Object>> operatorLists) {
        // Each item becomes "type_id", where the type comes from "_entityType" and any unknown
        // value counts as a user. Items whose "id" is not positive are dropped. For example,
        // [{_entityType: dept, id: 5}, {_entityType: user, id: 0}] gives just the department key
        // for 5.
        if (operatorLists == null || operatorLists.size() == 0) {
            return "";
        }
        List<String> operatorKeyList = operatorLists.stream().map(item -> {
            String entityType = DataTransUtil.null2String(item.get("_entityType"));
            OperatorItemType operatorItemType = null;
            switch (entityType) {
                case "user":
                    operatorItemType = OperatorItemType.HRM_GENERAL_HRMRESOURCE;
                    break;
                case "dept":
                    operatorItemType = OperatorItemType.HRM_GENERAL_DEPARTMENT;
                    break;
                case "group":
                    operatorItemType = OperatorItemType.HRM_GENERAL_GROUP;
                    break;
                case "external":
                    operatorItemType = OperatorItemType.HRM_GENERAL_OUTTER;
                    break;
                default:
                    operatorItemType = OperatorItemType.HRM_GENERAL_HRMRESOURCE;
                    break;
            }
            long objId = DataTransUtil.getLongValue(item.get("id"));
            if (operatorItemType == null || objId <= 0) {
                return "";
            }
            return operatorItemType.getType() + "_" + objId;
        }).filter(item -> StringUtils.isNotEmpty(item)).collect(Collectors.toList());
        // Keys are joined with commas in input order, so an input where every item is dropped
        // gives "", the same as a null or empty input.
        return StringUtils.join(operatorKeyList, ",");
    }

}
