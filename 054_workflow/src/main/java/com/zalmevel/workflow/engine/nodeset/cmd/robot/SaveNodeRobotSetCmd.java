/*
 * Saves the robot-node settings of one workflow node. It inserts a new record when none exists for
 * the workflow, node and tenant, and updates the stored one otherwise. Before the write,
 * handleRobotSetData saves the multilingual texts, turns browser selections into stored ids and
 * context ids, and fills the names used for logging. On update, the stored record first gets
 * display names and current texts so that writeLog can record old and new values side by side. The
 * result map holds the DAO's returned row value under "row".
 */
package com.zalmevel.workflow.engine.nodeset.cmd.robot;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.nodeset.dao.robot.NodeRobotSetDao;
import com.zalmevel.workflow.engine.nodeset.util.WfpRobotNodeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveNodeRobotSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Incoming settings from the caller. Execute adds id, audit and tenant fields and the derived
     * browser values to this object before it is saved and logged.
     */
    private WfpNodeRobotSetEntity wfpNodeRobotSetEntity;

    @Autowired
    private NodeRobotSetDao nodeRobotSetDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @Autowired
    private WfpRobotNodeUtil wfpRobotNodeUtil;


    /**
     * Keeps the settings to save and the acting user. The user's tenant key, id and language drive
     * the lookups and saves below.
     */
    public SaveNodeRobotSetCmd(WfpNodeRobotSetEntity wfpNodeRobotSetEntity, WeaUser user) {
        this.wfpNodeRobotSetEntity = wfpNodeRobotSetEntity;
        this.user = user;
    }

    /**
     * Returns no context. The audit entry for this command is built by writeLog at the end of
     * execute.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The existing record is found by workflow id, node id and the user's tenant. A null
        // result selects the insert path, otherwise the update path runs.
        WfpNodeRobotSetEntity robotSetInfo = nodeRobotSetDao.getNodeRobotSetInfo(wfpNodeRobotSetEntity.getWorkflowId(), wfpNodeRobotSetEntity.getNodeId(), user.getTenantKey());
        long row = -1;
        if (null == robotSetInfo) {
            // Only new records get a generated id, creator and create time. The update path sets
            // only the update time and tenant.
            wfpNodeRobotSetEntity.setId(IdGenerator.generate());
            wfpNodeRobotSetEntity.setCreator(user.getUserId());
            wfpNodeRobotSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpNodeRobotSetEntity.setTenantKey(user.getTenantKey());

            handleRobotSetData(wfpNodeRobotSetEntity, robotSetInfo);
            row = nodeRobotSetDao.addNodeRobotSet(wfpNodeRobotSetEntity);
        } else {
            // The stored ids of the old record are turned into display names before
            // handleRobotSetData runs. That method may update the multi-org data those ids point
            // to.
            setBrowserLogValue(robotSetInfo);
            wfpNodeRobotSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpNodeRobotSetEntity.setTenantKey(user.getTenantKey());

            handleRobotSetData(wfpNodeRobotSetEntity, robotSetInfo);
            row = nodeRobotSetDao.updateNodeRobotSet(wfpNodeRobotSetEntity);
        }
        // Runs after the save so the log carries the derived values set on the new entity. A null
        // old value marks the entry as an add.
        writeLog(wfpNodeRobotSetEntity, robotSetInfo);
        Map<String, Object> result = new HashMap<>();
        result.put("row", row);
        return result;

    }


    private void handleRobotSetData(WfpNodeRobotSetEntity newValue, WfpNodeRobotSetEntity oldValue) {
        // These reads must come before the saves below, which write under the same node id key.
        // Otherwise the old and new texts would be equal in the log.
        if (null != oldValue) {
            oldValue.setRnsOperatorName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatorname,
                    DataTransUtil.null2String(oldValue.getNodeId()), user.getLanguageId(),user.getTenantKey()));
            oldValue.setRnsOperateTypeName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatortypename,
                    DataTransUtil.null2String(oldValue.getNodeId()), user.getLanguageId(),user.getTenantKey()));
            oldValue.setExceptionRemark(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_exceptionremark,
                    DataTransUtil.null2String(oldValue.getNodeId()), user.getLanguageId(),user.getTenantKey()));
            oldValue.setRnsRemarkContent(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robot_remark,
                    DataTransUtil.null2String(oldValue.getNodeId()), user.getLanguageId(),user.getTenantKey()));
        }
        //保存多语言
        WfpMultilangSetDto operatorNameDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatorname, newValue.getNodeId()+"", newValue.getRnsOperatorName());
        wfpMultiLangUtil.saveMultiLangInputValue(operatorNameDto, user);

        WfpMultilangSetDto operteTypeNameDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatortypename, newValue.getNodeId()+"", newValue.getRnsOperateTypeName());
        wfpMultiLangUtil.saveMultiLangInputValue(operteTypeNameDto, user);

        wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_node_robot_remark),
                newValue.getNodeId(),newValue.getRnsRemarkContent(),user);

        //指定节点的值转换
        List<Map<String, Object>> assignNode = new ArrayList<>();
        // Handle type 1 takes the node from assignNode and type 2 from submitAssignNode. Any other
        // type keeps the empty list, so the browser becomes -1 and the log name is empty.
        if (newValue.getExceptionHandleType() == 1) {
            assignNode = newValue.getAssignNode();
        }
        if (newValue.getExceptionHandleType() == 2) {
            assignNode = newValue.getSubmitAssignNode();
        }
        String newAssignNodeName = "";
        String assignNodeId = "";
        if (null != assignNode && assignNode.size() > 0) {
            // Only the first selection is used; its id and name are turned into strings by
            // concatenation.
            assignNodeId = assignNode.get(0).get("id") + "";
            newAssignNodeName = assignNode.get(0).get("name") + "";
        }
        //设置新的值
        newValue.setAssignNodeLogName(newAssignNodeName);
        // Example: a selection [{id: 42, name: X}] stores 42 and logs X; no selection stores -1.
        if(!"".equals(assignNodeId)){
            newValue.setAssignNodeBrowser(Long.parseLong(assignNodeId));
        }else{
            newValue.setAssignNodeBrowser(-1L);
        }

        // For other handle types the old log name is set to the same empty string, so the log
        // shows no assign-node change.
        if (newValue.getExceptionHandleType() != 1 && newValue.getExceptionHandleType() != 2) {
            if (null != oldValue) {
                oldValue.setAssignNodeLogName(newAssignNodeName);
            }
        }

        Long interveneMulitKey;
        // If the old record has a stored multi-org key other than -1, that data is updated in
        // place. Otherwise a new entry is added, and the returned key is saved on the new value.
        if (null != oldValue && null != oldValue.getInterveneMulitBrowser() && oldValue.getInterveneMulitBrowser() != -1) {
            interveneMulitKey = multiOrgUtil.updateData(oldValue.getInterveneMulitBrowser(), newValue.getInterveneMulit(), MultiOrgSceneEnum.WFP_ROBOTNODE_INTERVENEMULTI, user);
        } else {
            interveneMulitKey = multiOrgUtil.addData(newValue.getInterveneMulit(), MultiOrgSceneEnum.WFP_ROBOTNODE_INTERVENEMULTI, user);
        }
        newValue.setInterveneMulitBrowser(interveneMulitKey);
        String newInterveneMultiValue = "";
        List<Map<String, Object>> interveneMulitData = newValue.getInterveneMulit();
        if (null != interveneMulitData && interveneMulitData.size() > 0) {
            // Names are joined with a trailing space, e.g. entries A and B give "A B ".
            // setBrowserLogValue builds the old value in the same format so the two compare alike.
            for (Map<String, Object> interveneMulitDatum : interveneMulitData) {
                newInterveneMultiValue += interveneMulitDatum.get("name") + " ";
            }

        }
        newValue.setInterveneMulitLogName(newInterveneMultiValue);

        //添加上下文
        String interveneFieldId = getIdByBrowser(newValue.getInterveneField());
        newValue.setInterveneFieldBrowser(wfpRobotNodeUtil.convertToContextId(interveneFieldId,newValue.getWorkflowId(), ContextUsageScene.WAITE_NODE_INTERVENE,user));

        String waitTimeField = getIdByBrowser(newValue.getWaitTimeFieldBrowser());
        // The wait-time field is mapped the same way under its own scene and stored in
        // waitTimeField, while the browser list keeps the selection.
        newValue.setWaitTimeField(wfpRobotNodeUtil.convertToContextId(waitTimeField+"",newValue.getWorkflowId(), ContextUsageScene.WAITE_NODE_TIME,user));

        //写入日志的值
        newValue.setWaitTimeFieldNameLog(getNameByBrowser(newValue.getWaitTimeFieldBrowser()));
        newValue.setInterveneFieldLogName(getNameByBrowser(newValue.getInterveneField()));

        // The exception remark is saved last, after its old text was read at the top of this
        // method.
        WfpMultilangSetDto exceptionRemarkDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_exceptionremark, newValue.getNodeId()+"", newValue.getExceptionRemark());
        wfpMultiLangUtil.saveMultiLangInputValue(exceptionRemarkDto, user);

    }

    private void writeLog(WfpNodeRobotSetEntity newValue, WfpNodeRobotSetEntity oldValue) {
        // Returns early only when both values are null. Otherwise newValue must be non-null,
        // because its node id is read below.
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_ROBOTSET);
        logEntity.setTargetId(newValue.getNodeId() + "");

        // Target name and description stay unset when the node's base info is not found.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(), user);
        if (null != nodeBaseEntity) {
            logEntity.setTargetName(nodeBaseEntity.getNodeName());
            logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        }
        logEntity.setOperateType((null==oldValue)? WfLogOperateType.ADD:WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * Fills the log-name fields of the stored record from its saved ids. The assign node is
     * resolved through path-node browser data, the intervene multi-org names are joined with
     * spaces, and the two field names come from the robot node helper.
     */
    private void setBrowserLogValue(WfpNodeRobotSetEntity wfpNodeRobotSetEntity) {
        if(null != wfpNodeRobotSetEntity.getAssignNodeBrowser()){
            List<BrowserEntity> assignNodeBrowserEntities = WfBrowserDataUtil.transformToBrowserData(DataTransUtil.null2String(wfpNodeRobotSetEntity.getAssignNodeBrowser()), WfBrowserTypeEnum.PATH_NODE, user);
            // Only the first browser entry's content is used. With no entries, the log name keeps
            // its loaded value.
            if (assignNodeBrowserEntities.size() > 0) {
                wfpNodeRobotSetEntity.setAssignNodeLogName( assignNodeBrowserEntities.get(0).getContent());
            }
        }

        List<BrowserDataDto> newMultiBrowserData = multiOrgUtil.getData(wfpNodeRobotSetEntity.getInterveneMulitBrowser(), user);
        String oldMultiBrowserValue = "";
        if (null != newMultiBrowserData) {
            for (BrowserDataDto newMultiBrowser : newMultiBrowserData) {
                oldMultiBrowserValue += newMultiBrowser.getName() + " ";
            }
        }
        wfpNodeRobotSetEntity.setInterveneMulitLogName(oldMultiBrowserValue);


        wfpNodeRobotSetEntity.setInterveneFieldLogName( wfpRobotNodeUtil.getFieldBrowserName(wfpNodeRobotSetEntity.getInterveneFieldBrowser(),user));

        wfpNodeRobotSetEntity.setWaitTimeFieldNameLog(wfpRobotNodeUtil.getFieldBrowserName(wfpNodeRobotSetEntity.getWaitTimeField(),user));
    }


    /**
     * Returns the first entry's id as a string, or an empty string for a null or empty list.
     */
    private String getIdByBrowser(List<Map<String,Object>> browserValue){
        String fieldId = "";
        if (browserValue !=null && browserValue.size()>0){
            fieldId = DataTransUtil.null2String(browserValue.get(0).get("id"));
        }
        return fieldId;
    }

    /**
     * Same rule as getIdByBrowser, reading the first entry's name instead.
     */
    private String getNameByBrowser(List<Map<String,Object>> browserValue){
        String name = "";
        if (browserValue !=null && browserValue.size()>0){
            name = DataTransUtil.null2String(browserValue.get(0).get("name"));
        }
        return name;
    }

}
