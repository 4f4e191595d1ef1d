/*
 * Helps the workflow path designer read, convert and save node and supervisor operator settings
 * (经办设置). Static helpers filter flat, all-node lists of operator sub-settings by group detail id,
 * node id or matrix id, and test which kinds of operator item a list of sets holds. They also
 * derive execute-order strings, sign groups and security-level text, and turn OperatorSetEntity
 * objects into the string maps the front end shows. Exclusion rules are checked per user, or
 * expanded to user id lists through the organization services and, for node-operator exclusions,
 * the injected engine RPC client. Instance methods use the injected DAOs to write change logs,
 * copy one operator group and its conditions onto many nodes or workflows, and resolve public node
 * and segment ids.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.DetailSignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorApproveType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExcludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExecuteOrderEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExecuteOrderType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.OrganizeSignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.dto.nodeoperator.OperatorSetInfoDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExcludeSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.nodeoperator.OperatorUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorConfigService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 流程经办节点工具类
 */
@Component
public class WfpOperatorUtil {
	
	/**
	 * Shared by static and instance methods; reflection, conversion, exclusion and batch-copy
	 * errors are logged here instead of being thrown to the caller.
	 */
	private static Logger log = LoggerFactory.getLogger(WfpOperatorUtil.class);

    /**
     * Looks up node names for change logs and node base data for public segment resolution. Like
     * the other injected fields it is filled only on the Spring-managed instance, so only instance
     * methods may rely on it.
     */
    @Autowired
    NodeBaseDao nodeBaseDao;

    /**
     * Supplies the workflow base info whose name labels workflow-level entries in
     * writeOperatorGroupLog.
     */
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    /**
     * Loads the existing operator sets of the target nodes when a batch save runs in cover mode.
     */
    @Autowired
    OperatorSetDao operatorSetDao;

    /**
     * Engine RPC client, declared with a timeout of 3000 and one retry, used only to fetch the
     * operators who reached a node in a request for node-operator exclusions.
     */
    @RpcReference(group ="workflow_engine",timeout = 3000,retries = 1)
    WfcOperateDataRest operateDataRest;

    /**
     * 校验List<OperatorSetEntity>中，是否包含人员类的经办设置
     * @param operatorSetEntitys
     * @return
     */
    public static boolean isFixHrmOperators(List<OperatorSetEntity> operatorSetEntitys) {
        // Returns true if at least one set has one of the nine general HRM item types listed
        // below; sets without a type are skipped and an empty list yields false. The loop does not
        // stop at the first hit, so the whole list is always scanned.
        boolean isHrmOperators = false;
        for (OperatorSetEntity operatorSet : operatorSetEntitys) {
            OperatorItemType operatorItemType = operatorSet.getType();
            if (null == operatorItemType) {
                continue;
            }
            // Only the last label sets the flag, and every earlier label falls through to it; any
            // other item type leaves the flag unchanged.
            switch (operatorItemType) {
                case HRM_GENERAL_HRMRESOURCE:
                case HRM_GENERAL_SUBCOMPANY:
                case HRM_GENERAL_DEPARTMENT:
                case HRM_GENERAL_GROUP:
                case HRM_GENERAL_OUTTER:
                case HRM_GENERAL_ROLE:
                case HRM_GENERAL_JOB:
                case HRM_GENERAL_JOBPARTTIME:
                case HRM_GENERAL_JOBLEVEL:
                    isHrmOperators = true;
            }
        }
        return isHrmOperators;

    }


    /**
     * 固定节点：校验List<OperatorSetEntity>中，是否包含人员类的经办设置
     * @param operatorSetEntitys
     * @return
     */
    public static boolean isFixFreeHrmOperatorSets(List<OperatorSetEntity> operatorSetEntitys) {
        // Only the FREE_CHOSE item type is tested, and the loop breaks on the first set that has
        // it; sets without a type are skipped and an empty list gives false.
        boolean isFreeChose = false;
        for (OperatorSetEntity operatorSet : operatorSetEntitys) {
            OperatorItemType operatorItemType = operatorSet.getType();
            if (null == operatorItemType) {
                continue;
            }
            if(operatorItemType == OperatorItemType.FREE_CHOSE){
                isFreeChose = true;
                break ;
            }
        }
        return isFreeChose;
    }

    /**
     * 校验List<OperatorSetEntity>中，是否包含上下级经办设置
     * @param operatorSetEntitys
     * @return
     */
    public static boolean isManagerCycleSet(List<OperatorSetEntity> operatorSetEntitys){
        // True when any set uses one of the three manager-cycle item types, whether the cycle
        // starts from the creator, the operator or a field.
        boolean isManagerCycle = false;
        for (OperatorSetEntity operatorSet : operatorSetEntitys) {
            OperatorItemType operatorItemType = operatorSet.getType();
            if (null == operatorItemType) {
                continue;
            }
            switch (operatorItemType){
                case MANAGER_CYCLE_CREATOR:
                case MANAGER_CYCLE_OPERATOR:
                case MANAGER_CYCLE_FIELD:
                    isManagerCycle = true;
            }
        }
        return isManagerCycle;
    }

    /**
     * 校验List<OperatorSetEntity>中，是否包含矩阵经办设置
     * @param operatorSetEntitys
     * @return
     */
    public static boolean isOperatorMatrix(List<OperatorSetEntity> operatorSetEntitys){
        // Both the matrix and the related-field item types count here, the same pair that
        // getOperatorExecuteOrders gives no default execute order.
        boolean isOperatorMatrix = false;
        for (OperatorSetEntity operatorSet : operatorSetEntitys) {
            OperatorItemType operatorItemType = operatorSet.getType();
            if (null == operatorItemType) {
                continue;
            }
            switch (operatorItemType){
                case MATRIX:
                case RELATE_FIELD:
                    isOperatorMatrix = true;
            }
        }
        return isOperatorMatrix;
    }

    /**
     * 返回operatorSet对应的所有预设经办设置
     *
     * @param hrmSetAllNodeList
     * @param operatorSet
     * @return
     */
    public static List<HrmOperatorSetEntity> getHrmSetOperatorList(List<HrmOperatorSetEntity> hrmSetAllNodeList, OperatorSetEntity operatorSet) {
        // Selects the preset HRM entries whose group detail id equals the set's own id, so the set
        // id is the join key between a set and its HRM rows. Input order is kept, no match gives
        // an empty list, and unlike getHrmSetOperatorIsFreeChose the input list must not be null.
        List<HrmOperatorSetEntity> hrmSetList = new ArrayList<>();
        long groupDetailId = operatorSet.getId();
        for (HrmOperatorSetEntity hrmOperatorSet : hrmSetAllNodeList) {
            if (hrmOperatorSet.getGroupDetailId() == groupDetailId) {
                hrmSetList.add(hrmOperatorSet);
            }
        }
        return hrmSetList;
    }

    /**
     * 返回operatorSet所在节点的所有预设经办设置
     *
     * @param hrmSetAllNodeList
     * @param operatorSet
     * @return
     */
    public static List<HrmOperatorSetEntity> getHrmSetOperatorIsFreeChose(List<HrmOperatorSetEntity> hrmSetAllNodeList, OperatorSetEntity operatorSet) {
        // Joins by node id instead of set id, so it returns the HRM presets of every set on the
        // same node; a null or empty input list gives an empty result.
        List<HrmOperatorSetEntity> hrmOperatorSetEntityList = new ArrayList<>();
        long operatorSetNodeId = operatorSet.getNodeId();
        if(hrmSetAllNodeList != null && hrmSetAllNodeList.size() > 0){
            for (HrmOperatorSetEntity hrmOperatorSetEntity : hrmSetAllNodeList){
                if(hrmOperatorSetEntity.getNodeId() == operatorSetNodeId){
                    hrmOperatorSetEntityList.add(hrmOperatorSetEntity);
                }
            }
        }
        return hrmOperatorSetEntityList ;
    }

    /**
     * @Description: 获取上下级审批范围的详细设置
     * @param operatorSupApproveSetEntityAllNodeList
     * @param groupDetailId
     * @return com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity
     */
    public static OperatorSupApproveSetEntity getOperatorSupAproveSet(List<OperatorSupApproveSetEntity> operatorSupApproveSetEntityAllNodeList, long groupDetailId) {
        // Starts from a newly constructed entity, so callers always get a non-null object: the
        // first row whose group detail id matches, or that new entity when none matches. Callers
        // must tell the two apart by the entity's fields, not by a null check.
        OperatorSupApproveSetEntity operatorSupApproveSet = new OperatorSupApproveSetEntity();
        for (OperatorSupApproveSetEntity operatorSupApproveSetEntity : operatorSupApproveSetEntityAllNodeList) {
            if (operatorSupApproveSetEntity.getGroupDetailId() == groupDetailId) {
                operatorSupApproveSet = operatorSupApproveSetEntity;
                break;
            }
        }
        return operatorSupApproveSet;
    }

    /**
     * <p>Description: 获取上下级审批终止审批人</p>
     *
     * @param operatorSupApproveEndAllNodeList 全量上下级审批终止审批人
     * @param groupDetailId                    经办设置明细id
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity> List<OperatorSupApproveEndEntity>
     */
    public static List<OperatorSupApproveEndEntity> getOperatorSupApproveEndList(List<OperatorSupApproveEndEntity> operatorSupApproveEndAllNodeList, long groupDetailId) {
        // Collects every end-approver row for the group detail id; a set may own several rows,
        // which is why a list is returned instead of the first match.
        List<OperatorSupApproveEndEntity> operatorSupApproveEndList = new ArrayList<>();
        for (OperatorSupApproveEndEntity operatorSupApproveEndEntity : operatorSupApproveEndAllNodeList) {
            if (operatorSupApproveEndEntity.getGroupDetailId() == groupDetailId) {
                operatorSupApproveEndList.add(operatorSupApproveEndEntity);
            }
        }
        return operatorSupApproveEndList;
    }

    /**
     * <p>Description: 获取矩阵和相关字段</p>
     *
     * @param operatorMatrixEntityAllNodeList OperatorMatrixEntity的List
     * @param operatorSet                     operatorSetEntity
     * @return com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity
     */
    public static OperatorMatrixEntity getOperatorMatrixEntity(List<OperatorMatrixEntity> operatorMatrixEntityAllNodeList, OperatorSetEntity operatorSet) {
        // Unlike getOperatorSupAproveSet, this returns null when no matrix row belongs to the set,
        // and otherwise the first row whose group detail id equals the set id.
        OperatorMatrixEntity operatorMatrixEntity = null;
        long groupDetailId = operatorSet.getId();
        for (OperatorMatrixEntity operatorMatrix : operatorMatrixEntityAllNodeList) {
            if (operatorMatrix.getGroupDetailId() == groupDetailId) {
                operatorMatrixEntity = operatorMatrix;
                break;
            }
        }
        return operatorMatrixEntity;
    }

    /**
     * <p>Description:获取矩阵规则列表 </p>
     *
     * @param operatorMatrixRuleEntityAllNodeList OperatorMatrixRuleEntity 的List
     * @param matrixId                            矩阵id
     * @return
     */
    public static List<OperatorMatrixRuleEntity> getOperatorMatrixRuleList(List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityAllNodeList, long matrixId) {
        // Filters rules by their owning matrix id, not by set id; callers first resolve the matrix
        // with getOperatorMatrixEntity and pass its id. A raw ArrayList is created, which compiles
        // with an unchecked warning.
        List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList = new ArrayList();
        for (OperatorMatrixRuleEntity operatorMatrixRuleEntity : operatorMatrixRuleEntityAllNodeList) {
            if (operatorMatrixRuleEntity.getOptMatrixId() == matrixId) {
                operatorMatrixRuleEntityList.add(operatorMatrixRuleEntity);
            }
        }
        return operatorMatrixRuleEntityList;
    }


    /**
     * <p>Description:  经办用 日志记录 存在三种操作 "新建"，”删除“，”修改“ </p>
     * @param oldValue 修改之前的数据。 若为null则是新增
     * @param newValue 修改之后的数据。 若为null则是删除
     * @param type  小类
     * @return void
     */
    public void writeOperatorGroupLog(OperatorLogEntity oldValue, OperatorLogEntity newValue, WfpLogSmallType type,WeaUser user) {
        // Nothing is logged when both sides are null. Otherwise the operation follows from which
        // side is present: only the new value means ADD, both mean UPDATE, only the old value
        // means DELETE.
        if (null == oldValue && null == newValue) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(type);
        String workflowName = "";
        long workflowId = -1;
        String nodeName = "";
        long nodeId = -1;
        // Supervisor operators and time-limit reminder persons belong to a whole workflow, so
        // their log entries target the workflow; every other small type targets a node.
        boolean isWorkflow = type == WfpLogSmallType.NODE_SUPERVISOR_OPERATOR || type == WfpLogSmallType.LIMIT_TIME_REMIND_PERSON;
        if (isWorkflow) {
            // The old value is read first, and the new value is consulted only while the id is
            // still -1, which is the case for additions. Example: an update whose old value has
            // workflowId 10 looks up workflow 10 once and ignores the new value's id.
            if (null != oldValue) {
                workflowId = oldValue.getWorkflowId();
                WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId,user);
                if (null != wfpBaseInfoEntity) {
                    workflowName = DataTransUtil.null2String(wfpBaseInfoEntity.getWorkflowName());
                }
            }
            if (workflowId == -1 && newValue != null) {
                workflowId = newValue.getWorkflowId();
                WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId,user);
                if (null != wfpBaseInfoEntity) {
                    workflowName = DataTransUtil.null2String(wfpBaseInfoEntity.getWorkflowName());
                }
            }
        } else {
            // Node names come from the DAO in the user's tenant and language, so user must not be
            // null here; a node that is not found leaves the name empty while its id is still
            // logged.
            if (null != oldValue) {
                nodeId = oldValue.getNodeId();
                WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfoById(nodeId, user.getTenantKey(), user.getLanguageId());
                if (null != wfpNodeBaseEntity) {
                    nodeName = DataTransUtil.null2String(wfpNodeBaseEntity.getNodeName());
                }
            }
            if (nodeId == -1 && newValue != null) {
                nodeId = newValue.getNodeId();
                WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfoById(nodeId, user.getTenantKey(), user.getLanguageId());
                if (null != wfpNodeBaseEntity) {
                    nodeName = DataTransUtil.null2String(wfpNodeBaseEntity.getNodeName());
                }
            }
        }

        // For a delete the missing new side is replaced by an empty entity, so the log always
        // carries a non-null newValues object.
        if (null == newValue) {
            newValue = new OperatorLogEntity();
            if (isWorkflow) {
                logEntity.setTargetId(workflowId + "");
                logEntity.setTargetName(workflowName);
            } else {
                logEntity.setTargetId(nodeId + "");
                logEntity.setTargetName(nodeName);
            }
            logEntity.setOperateType(WfLogOperateType.DELETE);
            if (isWorkflow) {
                logEntity.setOperatedesc(workflowName);
            } else {
                logEntity.setOperatedesc(nodeName);
            }
        } else {
            if (isWorkflow) {
                logEntity.setTargetId(workflowId + "");
                logEntity.setTargetName(workflowName);
            } else {
                logEntity.setTargetId(nodeId + "");
                logEntity.setTargetName(nodeName);
            }
            // Reaching this branch means the new value exists, so a missing old value marks a
            // creation and a present one an update.
            logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
            if (isWorkflow) {
                logEntity.setOperatedesc(workflowName);
            } else {
                logEntity.setOperatedesc(nodeName);
            }
        }
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * <p>Description: 比较两个对象中的相同字段的值是否相同</p>
     * @param source srcObject
     * @param target tarObject
     * @return boolean
     */
    public static boolean domainEquals(Object source, Object target) {
        // Compares only the keys or fields of the source against the target, so extra keys or
        // fields on the target are ignored; either side null gives false. Example: source map
        // {a=1} against target map {a=1, b=2} is true.
        if (source != null && target != null) {
            //标识变量  默认是相同的
            boolean rv = true;
            // A Map source is compared key by key; any other object is compared field by field
            // through its getters.
            if (source instanceof Map) {
                //源数据 是 Map类型数据
                rv = mapOfSrc(source, target, rv);
            } else {
                //源数据 是 Object类型数据
                rv = classOfSrc(source, target, rv);
            }
            return rv;
        } else {
            return false;
        }
    }


    /**
     * <p>Description:  source is Map type</p>
     * @param source
     * @param target
     * @param rv 标识变量  默认是相同的
     * @return boolean
     */
    private static boolean mapOfSrc(Object source, Object target, boolean rv) {
        // Walks the source keys only. rv starts true, so an empty source map counts as equal to
        // any non-null target; the first key whose value differs ends the loop with false.
        HashMap<String, String> map = new HashMap<>();
        map = (HashMap<String, String>) source;
        //取到Map中的key值进行比较
        for (String key : map.keySet()) {
            if(target instanceof Map){
                HashMap<String, String> tarMap = new HashMap<>();
                tarMap = (HashMap<String, String>) target;
                // A key that is absent or null in the target means not equal.
                if(tarMap.get(key) == null){
                    rv = false;
                    break;
                }else {
                    if (map.get(key).equals(tarMap.get(key))) {
                        rv = true;
                    } else {
                        //有一个不相等即为不相等，不再继续判断直接退出
                        rv = false;
                        break;
                    }
                }
            }else {
                //目标数据不为Map类型时，使用反射机制获取值
                String tarValue = getClassValue(target, key) == null ? "" : getClassValue(target, key).toString();
                // For a non-map target the value comes from a getter found by getClassValue, and a
                // missing getter or null value is compared as the empty string. A source value of
                // "" therefore matches a target that has no such property.
                if (tarValue.equals(map.get(key))) {
                    rv = true;
                } else {
                    //有一个不相等即为不相等，不再继续判断直接退出
                    rv = false;
                    break;
                }
            }
        }
        return rv;
    }

    /**
     * <p>Description: source is Object type</p>
     * @param source
     * @param target
     * @param rv
     * @return boolean
     */
    private static boolean classOfSrc(Object source, Object target, boolean rv) {
        // getDeclaredFields lists only fields declared on the source's own class, not inherited
        // ones, and each field is read through a getter, not directly. Example: two entities with
        // a declared field nodeId are compared by the string forms of their getNodeId() values.
        Class<?> srcClass = source.getClass();
        //1.获取当前反射类的所有字段
        Field[] fields = srcClass.getDeclaredFields();
        //2.取出每一个字段
        for (Field field : fields) {
            //字段名
            String nameKey = field.getName();
            // Against a map target, each source field must be present and non-null in the map and
            // equal to the source getter's string form; a null source getter is compared as "".
            if(target instanceof Map){
                //目的类型是map类型
                HashMap<String, String> tarMap = new HashMap<>();
                tarMap = (HashMap<String, String>) target;
                String srcValue = getClassValue(source,nameKey) == null ? "" : getClassValue(source, nameKey).toString();
                if(tarMap.get(nameKey) == null){
                    rv = false;
                    break;
                }else{
                    if(!tarMap.get(nameKey).equals(srcValue)){
                        rv = false;
                        break;
                    }
                }
            }else{
                // Both sides use the empty string for a missing getter or null value, so two
                // objects that both lack a value for a field count as equal on that field.
                String srcValue = getClassValue(source,nameKey) == null ? "" : getClassValue(source, nameKey).toString();
                String tarValue = getClassValue(target,nameKey) == null ? "" : getClassValue(target, nameKey).toString();
                if (srcValue.equals(tarValue)) {
                    rv = true;
                } else {
                    //有一个不相等即为不相等，不再继续判断直接退出
                    rv = false;
                    break;
                }
            }
        }
        return rv;
    }

    /**
     * <p>Description:获取反射类的字段和值</p>
     *
     * @param obj       类对象
     * @param fieldName 字段名
     * @return
     */
    public static Object getClassValue(Object obj, String fieldName) {
        // Finds a public getter whose name matches fieldName case-insensitively, with or without
        // its get prefix, and returns the first non-null value; a null object, no matching name or
        // only null results give null.
        if (null == obj) {
            return null;
        }
        try {
            //获取对象的class
            Class beanClass = obj.getClass();
            //获取对象属性的所有方法
            Method[] ms = beanClass.getMethods();
            // getMethods also lists inherited public methods such as getClass, and each
            // get-prefixed method is invoked before its name is checked.
            for (int i = 0; i < ms.length; i++) {
                // 非get方法不取
                if (!ms[i].getName().startsWith("get")) {
                    continue;
                }
                Object objValue = null;
                // Getters that need arguments or throw are skipped instead of aborting the search.
                try {
                    //调用get方法获取对应的值
                    objValue = ms[i].invoke(obj);
                } catch (Exception e) {
                    continue;
                }
                if (null != objValue) {
                    // Example: fieldName "nodeId" matches getNodeId because "NodeId" upper-cased
                    // equals "NODEID". A getter that returns null is passed over even when its
                    // name matches, so the search goes on.
                    if (ms[i].getName().toUpperCase().equals(fieldName.toUpperCase()) ||
                            ms[i].getName().substring(3).toUpperCase().equals(fieldName.toUpperCase())) {
                        return objValue;
                    } else if (fieldName.toUpperCase().equals("SID")) {
                        if (ms[i].getName().toUpperCase().equals("ID") ||
                                ms[i].getName().substring(3).toUpperCase().equals("ID")) {
                            return objValue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.toString());
        }
        return null;
    }

    /**
     * 功能描述: 允许添加安全级别
     *
     * @Param: [operatorItemType, includeType]
     * @Return: boolean
     *
     */
    public static boolean allowSecLevel(OperatorItemType operatorItemType, OperatorIncludeType includeType) {
        // Returns true when the item type's own flag allows security levels, otherwise only for
        // the listed pairings of item type and include type; manager-cycle and customer-portal
        // types qualify with any include type. Example: HRM_FIELD with OPERATOR_SUB is true, while
        // HRM_FIELD with OPERATOR is true only if the type's own flag is set.
        if (operatorItemType.getAllowSecLevel()) {
            //条件直接支持安全级别
            return true;
        } else if ((operatorItemType == OperatorItemType.HRM_FIELD || operatorItemType == OperatorItemType.HRM_GENERAL_CREATER)
                && (includeType == OperatorIncludeType.OPERATOR_SUB || includeType == OperatorIncludeType.OPERATOR_SELF_DEPARTMENT
                || includeType == OperatorIncludeType.OPERATOR_SELF_SUBCOMPANY || includeType == OperatorIncludeType.OPERATOR_MANAGER_DEPARTMENT)) {
            //人员字段分部门对比重新做处理
            return true;
        } else if ((operatorItemType == OperatorItemType.CUSTOM_FIELD)
                && (includeType == OperatorIncludeType.CUSTOM_DEPARTMENT || includeType == OperatorIncludeType.CUSTOM_SUBCOMPANY)) {
            //对自定义字段考虑分部门对比重新做处理
            return true;
        } else if ((operatorItemType == OperatorItemType.DOC_FIELD)
                && (includeType == OperatorIncludeType.DOC_OWNER_DEPARTMENT || includeType == OperatorIncludeType.DOC_OWNER_SUBCOMPANY
                || includeType == OperatorIncludeType.DOC_CREATOR_SUBCOMPANY || includeType == OperatorIncludeType.DOC_CREATOR_DEPARTMENT)) {
            //对文档字段考虑分部门对比重新做处理
            return true;
        } else if ((operatorItemType == OperatorItemType.PROJECT_FIELD)
                && (includeType == OperatorIncludeType.PROJECT_DEPARTMENT || includeType == OperatorIncludeType.PROJECT_SUBCOMPANY
                ||includeType==OperatorIncludeType.PROJECT_JOINER||includeType==OperatorIncludeType.PROJECT_ALL_PERSON)) {
            //对项目字段考虑分部门对比重新做处理
            return true;
        } else if ((operatorItemType == OperatorItemType.CUSTOMER_PORTAL_TYPE || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_STATE
                || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_DEPARTMENT || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_MANAGER
                || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_ALL)) {
            //对客户字段考虑分部门对比重新做处理
            return true;
        } else if ((operatorItemType == OperatorItemType.MANAGER_CYCLE_CREATOR || operatorItemType == OperatorItemType.MANAGER_CYCLE_OPERATOR
                || operatorItemType == OperatorItemType.MANAGER_CYCLE_FIELD)) {
            //上下级允许支持安全级别
            return true;
        } else if ((operatorItemType == OperatorItemType.TASK_FIELD)
                && (includeType == OperatorIncludeType.TASK_DEPARTMENT || includeType == OperatorIncludeType.TASK_SUBCOMPANY)) {
            //对任务字段考虑分部门对比重新做处理
            return true;
        } else if ((operatorItemType == OperatorItemType.MEETING_FIELD)
                && (includeType == OperatorIncludeType.MEETING_DEPARTMENT || includeType == OperatorIncludeType.MEETING_SUBCOMPANY)) {
            //对会议字段考虑分部门对比重新做处理
            return true;
        } else if ((operatorItemType == OperatorItemType.EBUILDER_FIELD)
                && (includeType == OperatorIncludeType.EBUILDER_DEPARTMENT || includeType == OperatorIncludeType.EBUILDER_SUBCOMPANY)) {
            //对eBuilder字段考虑分部门对比重新做处理
            return true;
        } else {
            //其他的默认是不支持安全级别
            return false;
        }
    }

    /**
     * <p>Description:判断当前经办设置是否可以支持管理层级时输出虚拟名称 </p>
     * 目标经办的主要条件是 operatorItemType + includeType 的组合
     * 目标管理层级的主要条件是 operatorItemType + objLevelType 的组合
     *
     * @param operatorItemType 经办范围value
     * @param includeType      经办对象value
     * @param objLevelType     目标管理层级value
     * @return boolean
     */
    public static boolean allowVirtualName(OperatorItemType operatorItemType, OperatorIncludeType includeType, OperatorObjLevelType objLevelType) {
        // Each item type has its own accepted values: JOB_FIELD and the two node-operator types
        // are decided by objLevelType, the others by includeType. Any type not listed, or a listed
        // type with another value, returns false.
        if (operatorItemType == OperatorItemType.HRM_FIELD || operatorItemType == OperatorItemType.HRM_GENERAL_CREATER) {
            if ((null != includeType && includeType == OperatorIncludeType.FIELD_OPERATOR_MANAGER)
                    || includeType == OperatorIncludeType.OPERATOR_MANAGER
                    || includeType == OperatorIncludeType.OPERATOR_ALL_MANAGER
                    || includeType == OperatorIncludeType.OPERATOR_SUB
                    || includeType == OperatorIncludeType.OPERATOR_SELF_SUBCOMPANY
                    || includeType == OperatorIncludeType.OPERATOR_SELF_DEPARTMENT
                    || includeType == OperatorIncludeType.OPERATOR_MANAGER_DEPARTMENT) {
                // 经办范围：人员字段或创建人 && 经办对象为上级、下级、所在分部或所在部门等
                return true;
            }
        } else if (operatorItemType == OperatorItemType.JOB_FIELD) {
            // For job fields only the creator's department or subcompany level qualifies.
            if (objLevelType == OperatorObjLevelType.CREATOR_DEPARTMENT || objLevelType == OperatorObjLevelType.CREATOR_SUBCOMPANY) {
                // 创建人的所在分部或部门
                return true;
            }
        } else if (operatorItemType == OperatorItemType.TASK_FIELD) {
            if (includeType == OperatorIncludeType.TASK_MANAGER
                    || includeType == OperatorIncludeType.TASK_DEPARTMENT
                    || includeType == OperatorIncludeType.TASK_SUBCOMPANY) {
                // 经办范围：任务字段
                return true;
            }
        } else if (operatorItemType == OperatorItemType.DOC_FIELD) {
            if (includeType == OperatorIncludeType.DOC_CREATOR_DEPARTMENT
                    || includeType == OperatorIncludeType.DOC_CREATOR_SUBCOMPANY
                    || includeType == OperatorIncludeType.DOC_CREATOR_MANAGER
                    || includeType == OperatorIncludeType.DOC_OWNER_DEPARTMENT
                    || includeType == OperatorIncludeType.DOC_OWNER_SUBCOMPANY
                    || includeType == OperatorIncludeType.DOC_OWNER_MANAGER) {
                // 经办范围：文档
                return true;
            }
        } else if (operatorItemType == OperatorItemType.MEETING_FIELD) {
            if (includeType == OperatorIncludeType.MEETING_MANAGER
                    || includeType == OperatorIncludeType.MEETING_DEPARTMENT
                    || includeType == OperatorIncludeType.MEETING_SUBCOMPANY) {
                // 经办范围：会议
                return true;
            }
        } else if (operatorItemType == OperatorItemType.PROJECT_FIELD) {
            if (includeType == OperatorIncludeType.PROJECT_MANAGER
                    || includeType == OperatorIncludeType.PROJECT_DEPARTMENT
                    || includeType == OperatorIncludeType.PROJECT_SUBCOMPANY) {
                // 经办范围：项目
                return true;
            }
        } else if (operatorItemType == OperatorItemType.CUSTOM_FIELD) {
            if (includeType == OperatorIncludeType.CUSTOM_MANAGER
                    || includeType == OperatorIncludeType.CUSTOM_DEPARTMENT
                    || includeType == OperatorIncludeType.CUSTOM_SUBCOMPANY) {
                // 经办范围：CRM
                return true;
            }
        } else if (operatorItemType == OperatorItemType.NODE_OPERATOR || operatorItemType == OperatorItemType.NODE_CURRENT_OPERATOR) {
            // For node operators only the manager and all-managers levels qualify.
            if (objLevelType == OperatorObjLevelType.NODE_MANAGER
                    || objLevelType == OperatorObjLevelType.NODE_ALL_MANAGER) {
                // 节点经办范围：节点经办+当前节点经办
                return true;
            }
        }
        return false;
    }

    /**
     * <p>Description: 批量保存节点经办设置数据</p>
     * @param syncNodes [{"nodeId":"xxx","workflowId":"xxx"}]
     * @param formDatas
     * @param coverType 覆盖方式 0：追加  1：覆盖
     * @param user
     * @return
     */
    public Map<String, Object> saveBatchOperatorData(List<Map<String, Long>> syncNodes, Map<String, Object> formDatas, int coverType, WeaUser user) {
        // Copies one operator group's items onto every selected node. On success the returned map
        // stays empty; "result" false and "msg" appear only when no node is selected or an
        // exception is caught, and in the latter case the exception itself is stored under
        // "exception".
        Map<String, Object> apiData = new HashMap<>();
        OperatorConfigService configService = (OperatorConfigService) ServiceUtil.getService(OperatorConfigServiceImpl.class, user);
        OperatorSetService setService = (OperatorSetService)ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        // A blank source type falls back to the node-operator source, kept as a string because the
        // config service takes it in that form.
        String sourceType = DataTransUtil.null2String(formDatas.get("sourceType"));
        if("".equals(sourceType)){
            sourceType = DataTransUtil.null2String(OperatorSourceType.NODE_OPERATOR.getType());
        }
        boolean result = true;
        try{
            // An empty selection ends here with a localized message; the label call also supplies
            // fallback text.
            if(syncNodes == null || syncNodes.size() == 0){
                result = false;
                apiData.put("result", result);
                apiData.put("msg", SystemEnv.getHtmlLabelName(184574L, "选中的节点数量为0") + "!");
                return apiData;
            }
            if(syncNodes != null && syncNodes.size() > 0) {
                List<Long> nodeIds = new ArrayList<>();
                for (Map<String, Long> wfpNodeBase : syncNodes) {
                    nodeIds.add(DataTransUtil.getLongValue(wfpNodeBase.get("nodeId")));
                }
                List<OperatorSetEntity> operatorSetList = new ArrayList<>();
                // Only cover mode needs the existing sets: they are loaded for all target nodes at
                // once, in pages of at most 998 node ids, before any node is processed.
                if (nodeIds != null && nodeIds.size() > 0 && coverType == 1) {
                    int finalSourceType = DataTransUtil.getIntValue(sourceType);
                    WorkflowPageUtil.wrapperPageExecute(nodeIds, tempList -> {
                        List<OperatorSetEntity> tempEntityList = operatorSetDao.getOperatorListByNodeIds(tempList, finalSourceType, user.getTenantKey());
                        operatorSetList.addAll(tempEntityList);
                    }, 998);
                }
                // groupId, groupName, deleteDatas, isCreate, operatorRuleInfo, oldGroupName and
                // oldItemDatas are taken from the form unchanged for every node; only the workflow
                // id, node id, reserved group id and condition ids differ per node.
                long groupId = DataTransUtil.getLongValue(formDatas.get("groupId")); // 当前经办组的id
                String groupName = DataTransUtil.null2String(formDatas.get("groupName"));
                List<Map<String, Object>> itemDatas = (List<Map<String, Object>>)formDatas.get("itemDatas");
                // Condition copies are made once for all nodes before the loop, giving each
                // non-first node a map from the original condition id to its own copy.
                Map<Long, Map<Long, Long>> nodeCopyConditonMap = copyBatchCondtion(sourceType, syncNodes , itemDatas, user);


                // Nodes are processed and saved one after another; an exception on one node jumps
                // to the catch, so later nodes are not processed.
                for(Map<String, Long> wfpNodeBase : syncNodes){
                    long workflowId = DataTransUtil.getLongValue(wfpNodeBase.get("workflowId"));
                    long nodeId = DataTransUtil.getLongValue(wfpNodeBase.get("nodeId"));
                    List<Map<String, Object>> itemDatasList = new ArrayList<>();
                    if(itemDatas != null && itemDatas.size() > 0){
                        // The same item maps are reused for every node and overwritten with this
                        // node's workflow id, node id and an empty operatorSetId. The deep copy
                        // made by getNewItemDataList keeps per-node condition ids from leaking
                        // into these shared maps.
                        for(Map<String, Object> itemData : itemDatas){
                            itemData.put("workflowId", DataTransUtil.null2String(workflowId));
                            itemData.put("nodeId", DataTransUtil.null2String(nodeId));
                            itemData.put("operatorSetId", "");
                            itemDatasList.add(itemData);
                        }
                    }

                    List<String> deleteDatas = (List<String>)formDatas.get("deleteDatas");
                    // In cover mode each distinct group id that already has sets on this node is
                    // collected from the preloaded list and deleted through the config service
                    // before the new group is saved. Example: sets in groups 7, 7 and 9 on the
                    // node delete groups 7 and 9 once each.
                    if (coverType == 1 && operatorSetList != null && operatorSetList.size() > 0) {
                        List<String> groupIdList = new ArrayList<>();
                        for(OperatorSetEntity operatorSet : operatorSetList){
                            if(operatorSet.getNodeId() == nodeId) {
                                if(groupIdList.stream().noneMatch(groupObject -> groupObject.equals(DataTransUtil.null2String(operatorSet.getGroupId())))){
                                    groupIdList.add(DataTransUtil.null2String(operatorSet.getGroupId()));
                                }
                            }
                        }
                        if(groupIdList != null && groupIdList.size() > 0){
                            for(String deleteGroupId : groupIdList){
                                configService.deleteOperatorGroup(DataTransUtil.getLongValue(deleteGroupId), DataTransUtil.null2String(sourceType));
                            }
                        }
                    }

                    String isCreate = DataTransUtil.null2String(formDatas.get("isCreate"));
                    // A fresh id is generated for each node, so no two nodes share a reserved
                    // group id.
                    String reserveGroupId = DataTransUtil.null2String(IdGenerator.generate());

                    Map<String, String> operatorRuleInfo = (Map<String, String>)formDatas.get("operatorRuleInfo");
                    String oldGroupName = DataTransUtil.null2String(formDatas.get("oldGroupName"));
                    List<Map<String, Object>> oldItemDatas = (List<Map<String, Object>>)formDatas.get("oldItemDatas");
                    log.info("workflowId:" + workflowId);
                    log.info("nodeId:" + nodeId);
                    log.info("isCreate:" + isCreate);
                    log.info("reserveGroupId:" + reserveGroupId);
                    log.info("itemDatas:" + JSON.toJSONString(itemDatasList));

                    //把老的itemDatasList里的conditionKey，替换成新的
                    List<Map<String, Object>> newItemDataList = getNewItemDataList(nodeCopyConditonMap, nodeId, itemDatasList);

                    // Saves the node's group using the copy whose condition ids now point at this
                    // node's condition copies.
                    configService.saveOrUpdateOperatorGroup(workflowId, nodeId, groupId, groupName, newItemDataList, deleteDatas,
                            isCreate, sourceType, operatorRuleInfo, reserveGroupId, oldGroupName, oldItemDatas);
                }
            }
            return apiData;
        } catch (Exception e){
            // Any exception from loading, condition copying, deleting or saving lands here and is
            // turned into a failure map instead of propagating.
            result = false;
            apiData.put("result", result);
            apiData.put("msg", e.getMessage());
            apiData.put("exception", e);
            return apiData;
        }
    }

    /**
     *  把老的itemDatasList里的conditionKey，替换成新的
     */
    private List<Map<String, Object>> getNewItemDataList(Map<Long, Map<Long, Long>> nodeCopyConditonMap, long nodeId, List<Map<String, Object>> itemDatasList) {
        // Deep-copies the items through a JSON round trip, written by Hutool and read by fastjson,
        // so replacing conditionId touches only this node's copy. Example: with {B: {501→601}}, an
        // item for node B with conditionId "501" becomes "601"; unmapped ids, and all items of a
        // node without an entry, keep their id.
        try {
            String itemDatasStr = JSONUtil.toJsonStr(itemDatasList);
            List<Map<String, Object>> newItemDataList = JSON.parseObject(itemDatasStr,  new TypeReference<ArrayList<Map<String, Object>>>() {});
            if(newItemDataList != null && newItemDataList.size() > 0){
                if(nodeCopyConditonMap != null && nodeCopyConditonMap.size() > 0){
                    if(nodeCopyConditonMap.get(nodeId) != null){
                        for(Map<String, Object> itemData : newItemDataList){
                            long conditionKey = DataTransUtil.getLongValue(itemData.get("conditionId"));
                            Map<Long, Long> oldNewConditoinKey = nodeCopyConditonMap.get(nodeId);
                            if(oldNewConditoinKey.get(conditionKey) != null){
                                long newConditionKey = oldNewConditoinKey.get(conditionKey);
                                itemData.put("conditionId", DataTransUtil.null2String(newConditionKey));
                            }
                        }
                    }
                }
            }
            return newItemDataList;
        } catch (Exception e){
            // If the copy fails, the original shared list is returned without any condition
            // replacement.
            log.error(" WfpOperatorUtil-getNewItemDataList:{}", e);
            return itemDatasList;
        }
    }

    /**
     *  同步新建,  一个条件 a,  分别同步到 b, c ,d 三个节点，那么执行完这个方法，  需要返回复制的三个新条件
     *  key: 要获取复制后的条件所属的节点Id, value 是一个map, 表示老的conditionKey 对应新的conditionKey
     */
    public Map<Long, Map<Long, Long>> copyBatchCondtion(String sourceType, List<Map<String, Long>> syncNodes , List<Map<String, Object>> itemDatas, WeaUser user){
        // Returns nodeId → (original condition id → copied condition id). Items whose conditionId
        // is not positive are not copied; a condition id used by two items is copied twice and the
        // later copy wins in the map.
        Map<Long, Map<Long, Long>> result = new HashMap<>();
        try {
            List<Long> copyCondtionList = new ArrayList<>();
            if (itemDatas != null && itemDatas.size() > 0) {
                copyCondtionList = itemDatas.stream().filter(item -> DataTransUtil.getLongValue(item.get("conditionId")) > 0 ).map(item -> (DataTransUtil.getLongValue(item.get("conditionId")))).collect(Collectors.toList());
            }
            if(copyCondtionList != null && copyCondtionList.size() > 0){
                int count = 0;
                Map<String,String> nodeCondtionMap = new HashMap<>();
                // The first node in syncNodes is left out of the copy targets, so it keeps the
                // original conditions while every later node gets its own copy. Example: nodes A,
                // B and C with condition 501 pass dataMap {B:"", C:""}.
                for(Map<String,Long> syncNode : syncNodes){
                    if(count != 0){
                        nodeCondtionMap.put(DataTransUtil.null2String(syncNode.get("nodeId")),"");
                    }
                    count++;
                }
                // Each condition is copied with one service call that covers all target nodes.
                ConditionService conditionService = (ConditionService) ServiceUtil.getService(ConditionServiceImpl.class, user);
                for(Long conditionKey : copyCondtionList){
                    Map<String, Object> params = new HashMap<>();
                    params.put("source", sourceType);
                    params.put("conditionKey", conditionKey);
                    params.put("dataMap", nodeCondtionMap);
                    List<Map<String, String>> copyNewConditionKeyList = conditionService.copyConditionSet(params, user);
                    // Only the first map of the returned list is read; its keys are node ids and
                    // its values new condition ids, both as strings. Example: {B:"601", C:"602"}
                    // adds 501→601 under B and 501→602 under C. Entries with a non-positive node
                    // or condition id are ignored.
                    if(copyNewConditionKeyList != null && copyNewConditionKeyList.size() > 0){
                        Map<String, String> nodeNewCondtionKeyMap = copyNewConditionKeyList.get(0);
                        if(nodeNewCondtionKeyMap != null && nodeNewCondtionKeyMap.size() > 0){
                            Iterator<Map.Entry<String, String>> nodeNewCIt = nodeNewCondtionKeyMap.entrySet().iterator();
                            while (nodeNewCIt.hasNext()){
                                Map.Entry<String, String>  entry = nodeNewCIt.next();
                                long cNodeId = DataTransUtil.getLongValue(entry.getKey());
                                long cNewConditionKey = DataTransUtil.getLongValue(entry.getValue());
                                if(cNodeId > 0 && cNewConditionKey > 0){
                                    if(result.get(cNodeId) == null){
                                        Map<Long, Long> newMap = new HashMap<>();
                                        newMap.put(conditionKey, cNewConditionKey);
                                        result.put(cNodeId, newMap);
                                    }else {
                                       Map<Long, Long> newMap =  result.get(cNodeId);
                                       newMap.put(conditionKey,cNewConditionKey);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            // A failure is logged and the mapping built so far is returned, so nodes without an
            // entry keep the original condition ids.
            log.error("WfpOperatorUtil-copyBatchCondtion:{}", e);
        }
        return result;
    }

    /**
     * <p>Description: 批量同步督办经办设置</p>
     * @param syncWorkflows
     * @param formDatas
     * @param coverType 覆盖方式 0：追加  1：覆盖
     * @param user
     * @return
     */
    public Map<String, Object> saveBatchSupervisorData(List<Long> syncWorkflows, Map<String, Object> formDatas, int coverType, WeaUser user) {
        // Applies one set of supervisor operator items to each selected workflow's supervisor
        // group, either appending to or replacing that group's current items. The result map has
        // the same success and failure shape as saveBatchOperatorData.
        Map<String, Object> apiData = new HashMap<>();
        OperatorConfigService configService = (OperatorConfigService) ServiceUtil.getService(OperatorConfigServiceImpl.class, user);
        OperatorSetService setService = (OperatorSetService)ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        String sourceType = DataTransUtil.null2String(formDatas.get("sourceType"));
        // A blank source type defaults to the supervisor-operator source.
        if("".equals(sourceType)){
            sourceType = DataTransUtil.null2String(OperatorSourceType.SUPERVISOR_OPERATOR.getType());
        }
        boolean result = true;
        try{
            if(syncWorkflows == null || syncWorkflows.size() == 0){
                result = false;
                apiData.put("result", result);
                apiData.put("msg", SystemEnv.getHtmlLabelName(184601L, "选中的审批数量为0") + "!");
                return apiData;
            }
            List<Map<String, Object>> itemDatas = (List<Map<String, Object>>)formDatas.get("itemDatas");
            for(Long workflowId : syncWorkflows){
                List<Map<String, Object>> itemDatasList = new ArrayList<>();
                // The workflow's current supervisor group id comes from the extend-check data; a
                // negative value is treated below as no group yet.
                Map<String, Object> extendCheckShow = setService.getExtendCheckShow(workflowId, OperatorSourceType.getOperatorSourceType(DataTransUtil.getIntValue(sourceType)), user, true);
                long groupId = DataTransUtil.getLongValue(extendCheckShow.get("groupId")); // 当前经办组的id，覆盖时会被删掉后重新创建

                // Existing items are read before any delete so that append mode can re-add them
                // and both the delete and the save receive them.
                List<Map<String, Object>> operatorGroupList = configService.getOperatorGroupList(groupId, sourceType, -1L, true);
                List<Map<String, Object>> oldItemDatas = new ArrayList<>();
                if (operatorGroupList != null) {
                    oldItemDatas.addAll(operatorGroupList);
                }
                // Cover mode deletes the whole group together with its items and sets groupId to
                // -1, which makes the code below reserve a new id and create the group afresh.
                if (coverType == 1 && groupId > 0) {
                    configService.deleteOperatorGroup(groupId, sourceType, oldItemDatas);
                    groupId = -1;
                }
                // 追加
                if(coverType == 0){
                    // Append mode keeps the old items first, followed by the new ones.
                    itemDatasList.addAll(oldItemDatas);
                }
                String reserveGroupId = "";
                // A reserved id is generated only when there is no group; an existing group keeps
                // its id.
                if(groupId < 0){
                    reserveGroupId = DataTransUtil.null2String(IdGenerator.generate());
                }
                if(itemDatas != null && itemDatas.size() > 0){
                    // Every new item is stamped with this workflow and an empty operatorSetId; the
                    // maps are shared across workflows, so each pass overwrites the previous
                    // workflow id.
                    for(Map<String, Object> itemData : itemDatas){
                        itemData.put("workflowId", DataTransUtil.null2String(workflowId));
                        itemData.put("operatorSetId", "");
                    }
                    itemDatasList.addAll(itemDatas);
                }

                String isCreate = DataTransUtil.null2String(formDatas.get("isCreate"));
                Map<String, String> operatorRuleInfo = (Map<String, String>)formDatas.get("operatorRuleInfo");
                // Saving is skipped only when groupId is exactly 0, because every negative id has
                // just received a reserved id. Node id is -1, the group name is empty and an empty
                // delete list is passed; the old items reach the save only in append mode.
                if(groupId > 0 || !"".equals(reserveGroupId)) {
                    configService.saveOrUpdateOperatorGroup(workflowId, -1, groupId, "", itemDatasList, new ArrayList<>(),
                            isCreate, sourceType, operatorRuleInfo, reserveGroupId, "", (coverType == 1 ? null : oldItemDatas));
                }
            }
            return apiData;
        } catch (Exception e){
            result = false;
            apiData.put("result", result);
            apiData.put("msg", e.getMessage());
            apiData.put("exception", e);
            return apiData;
        }
    }

    /**
     * 功能描述: 返回经办、主从表的实行顺序列表
     *
     * @Param: [executeOrderStr executeOrder字符串 判断_范围
     * @Return: List<Map < String, Object>>
     *
     */
    public static List<Map<String, Object>> getOperatorExecuteOrderList(String executeOrderStr, boolean enableSecurityLevel) {
        // Parses comma-separated "rule-order" pairs into rows whose ids count from 1 over the kept
        // pairs only. Pairs that do not split into exactly two parts are dropped, and so is the
        // security-level rule unless enabled. Example: "X-1,bad,Y-2" gives [{id:1, judgmentRule:X,
        // orderSrc:1}, {id:2, judgmentRule:Y, orderSrc:2}].
        List<Map<String, Object>> executeOrderList = new ArrayList<>();
        String[] executeOrders = executeOrderStr.split(",");
        int i = 1;
        for (String executeOrder : executeOrders) {
            String[] split = executeOrder.split("-");
            if (split.length == 2 && (!Objects.equals(split[0], OperatorExecuteOrderType.SEC_LEVEL.getOrderType()) || enableSecurityLevel)) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", i++);
                map.put("judgmentRule", split[0]);
                map.put("orderSrc", split[1]);
                executeOrderList.add(map);
            }
        }
        return executeOrderList;
    }

    /**
     * 功能描述: 返回前端显示的实行顺序map
     *
     * @Param: [executeOrderList [{"id":"ID","judgmentRule":"判断条件","orderSrc":"顺序范围"}] ]
     * @Return: Map<String, Object>
     *
     */
    public static Map<String, Object> getOperatorExecuteOrderShowMap(List<Map<String, Object>> executeOrderList, boolean enableSecurityLevel) {
        // Rebuilds both the code string and the localized label string from rows such as those of
        // getOperatorExecuteOrderList; rows whose rule or order does not resolve to an enum add
        // nothing. Both keys are always present, holding empty strings when there are no rows.
        Map<String, Object> result = new HashMap<>();
        StringBuilder executeOrders = new StringBuilder();
        StringBuilder executeOrdersCN = new StringBuilder();
        if (executeOrderList != null && !executeOrderList.isEmpty()) {
            String separator = "";
            for (Map<String, Object> executeOrder : executeOrderList) {
                if (executeOrder == null || executeOrder.isEmpty()) {
                    continue;
                }
                OperatorExecuteOrderType operatorExecuteOrderType = OperatorExecuteOrderType.getOperatorExecuteOrderType(DataTransUtil.null2String(executeOrder.get("judgmentRule")));
                OperatorExecuteOrderEnum operatorExecuteOrderEnum = OperatorExecuteOrderEnum.getOperatorExecuteOrderEnum(DataTransUtil.null2String(executeOrder.get("orderSrc")));
                if (operatorExecuteOrderType != null && operatorExecuteOrderEnum != null) {
                    if (operatorExecuteOrderType == OperatorExecuteOrderType.SEC_LEVEL && !enableSecurityLevel) {
                        continue;
                    }
                    // Codes are re-emitted from the enums, so the output uses each enum's own
                    // order type and order id rather than the raw row text.
                    executeOrders.append(separator).append(operatorExecuteOrderType.getOrderType()).append("-").append(operatorExecuteOrderEnum.getOrderId());
                    executeOrdersCN.append(separator).append(SystemEnv.getHtmlLabelName(operatorExecuteOrderType.getLabelId(), operatorExecuteOrderType.getDesc())).append("-").append(SystemEnv.getHtmlLabelName(operatorExecuteOrderEnum.getLabelId(), operatorExecuteOrderEnum.getDesc()));
                }
                separator = ",";
            }
        }
        result.put("executeOrders", executeOrders.toString());
        result.put("executeOrdersCN", executeOrdersCN.toString());
        return result;
    }

    /**
     * 功能描述: 返回前端显示的实行顺序字符串
     *
     * @Param: [executeOrderStr executeOrder 判断值-顺序值]
     * @Return: String
     *
     */
    public static String getOperatorExecuteOrdersShow(String executeOrderStr, boolean enableSecurityLevel) {
        // Produces only the localized label string for an execute-order code string; null or empty
        // input, malformed pairs and codes that do not resolve add nothing to the output.
        StringBuilder executeOrdersCN = new StringBuilder();
        if (null != executeOrderStr && !"".equals(executeOrderStr)) {
            String[] executeOrderArr = executeOrderStr.split(",");
            String separator = "";
            for (String executeOrder : executeOrderArr) {
                if ("".equals(executeOrder)) {
                    continue;
                }
                String[] split = executeOrder.split("-");
                if (split.length != 2) {
                    continue;
                }
                OperatorExecuteOrderType operatorExecuteOrderType = OperatorExecuteOrderType.getOperatorExecuteOrderType(DataTransUtil.null2String(split[0]));
                OperatorExecuteOrderEnum operatorExecuteOrderEnum = OperatorExecuteOrderEnum.getOperatorExecuteOrderEnum(DataTransUtil.null2String(split[1]));
                if (operatorExecuteOrderType != null && operatorExecuteOrderEnum != null) {
                    if (operatorExecuteOrderType == OperatorExecuteOrderType.SEC_LEVEL && !enableSecurityLevel) {
                        continue;
                    }
                    executeOrdersCN.append(separator).append(SystemEnv.getHtmlLabelName(operatorExecuteOrderType.getLabelId(), operatorExecuteOrderType.getDesc())).append("-").append(SystemEnv.getHtmlLabelName(operatorExecuteOrderEnum.getLabelId(), operatorExecuteOrderEnum.getDesc()));
                }
                separator = ",";
            }
        }
        return executeOrdersCN.toString();
    }

    /**
     * 功能描述: 剔除安全级别
     *
     * @Param: [executeOrderStr, enableSecurityLevel]
     * @Return: java.lang.String
     *
     */
    public static String getOperatorExecuteOrders(String executeOrderStr, boolean enableSecurityLevel) {
        // Normalizes a stored execute-order string: blank entries and pairs without exactly one
        // dash are dropped, and the security-level pair is removed when security levels are
        // disabled. Example: with security disabled, a security-level pair followed by ",,Z-2"
        // becomes "Z-2".
        StringBuilder executeOrders = new StringBuilder();
        if (null != executeOrderStr && !"".equals(executeOrderStr)) {
            String[] executeOrderArr = executeOrderStr.split(",");
            String separator = "";
            for (String executeOrder : executeOrderArr) {
                if ("".equals(executeOrder)) {
                    continue;
                }
                String[] split = executeOrder.split("-");
                if (split.length != 2) {
                    continue;
                }
                // The pair's code is compared as a string, so no enum lookup is needed to filter
                // it.
                if (Objects.equals(split[0], OperatorExecuteOrderType.SEC_LEVEL.getOrderType()) && !enableSecurityLevel) {
                    continue;
                }
                executeOrders.append(separator).append(split[0]).append("-").append(split[1]);
                separator = ",";
            }
        }
        return executeOrders.toString();
    }

    /**
     * 功能描述: 处理executeOrder
     *
     * @Param: [operatorItemType, includeType, executeOrderStr, enableSecurityLevel]
     * @Return: java.lang.String
     *
     */
    public static String getOperatorExecuteOrders(OperatorItemType operatorItemType, OperatorIncludeType includeType, String executeOrderStr, boolean enableSecurityLevel) {
        //处理处理判断实行顺序
        if (null != executeOrderStr && !"".equals(executeOrderStr)) {
            //清理安全级别
            executeOrderStr = getOperatorExecuteOrders(executeOrderStr, enableSecurityLevel);
        } else {
            // 如果是人力资源和CRM客户联系人以及外部用户时，判断实行顺序默认为选择顺序
            if ((operatorItemType == OperatorItemType.HRM_GENERAL_HRMRESOURCE || ((operatorItemType == OperatorItemType.HRM_FIELD && (includeType == OperatorIncludeType.OPERATOR || includeType == OperatorIncludeType.FIELD_OPERATOR_MANAGER)))
                    || operatorItemType == OperatorItemType.HRM_GENERAL_OUTTER || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS)) {
                // A stored order is only cleaned and never replaced by a default, even if cleaning
                // leaves it empty. Without one, HRM resources, HRM fields whose include type is
                // the operator or field-operator manager, outer users and the portal field type
                // default to selection order ascending.
                executeOrderStr = String.format("%s-%s", OperatorExecuteOrderType.SELECT_ORDER.getOrderType(), OperatorExecuteOrderEnum.ASC.getOrderId());
            } else if (operatorItemType == OperatorItemType.MATRIX || operatorItemType == OperatorItemType.RELATE_FIELD
                    || operatorItemType == OperatorItemType.NODE_OPERATOR || operatorItemType == OperatorItemType.FREE_CHOSE) {
                // Matrix, related-field, node-operator and free-choice sets get no default order
                // at all.
                executeOrderStr = "";
            } else if (operatorItemType == OperatorItemType.HRM_GENERAL_ALL_OUT_USER) {
                // All outer users default to creation order ascending.
                executeOrderStr = String.format("%s-%s", OperatorExecuteOrderType.CREATE_ORDER.getOrderType(), OperatorExecuteOrderEnum.ASC.getOrderId());
            } else {
                //默认值生成
                executeOrderStr = String.format("%s-%s,%s-%s", OperatorExecuteOrderType.SHOW_ORDER.getOrderType(), OperatorExecuteOrderEnum.DESC.getOrderId(),
                        OperatorExecuteOrderType.CREATE_ORDER.getOrderType(), OperatorExecuteOrderEnum.DESC.getOrderId());
                // Every other type defaults to show order then creation order, both descending;
                // when security levels are enabled a security-level ascending pair is put in
                // front, giving three pairs.
                executeOrderStr = enableSecurityLevel ? String.format("%s-%s,%s", OperatorExecuteOrderType.SEC_LEVEL.getOrderType(), OperatorExecuteOrderEnum.ASC.getOrderId(), executeOrderStr) : executeOrderStr;
            }
        }
        return executeOrderStr;
    }

    /***
     * 功能描述: 处理executeOrder
     *
     * @Param: [operatorItemType, executeOrderStr, enableSecurityLevel]
     * @Return: java.lang.String
     *
     */
    public static String getOperatorExecuteOrdersShow(OperatorItemType operatorItemType, String executeOrderStr, boolean enableSecurityLevel) {
        // Passes a null include type, so an HRM_FIELD set without a stored order takes the general
        // default instead of the selection-order default.
        executeOrderStr = getOperatorExecuteOrders(operatorItemType, null, executeOrderStr, enableSecurityLevel);
        return getOperatorExecuteOrdersShow(executeOrderStr, enableSecurityLevel);
    }

    /**
     * 功能描述: 设置签字的组号为不同的随机值
     *
     * @Param: [operatorSet]
     * @Return: void
     *
     */
    public static void setSignGroup(OperatorSetEntity operatorSet) {
        // Mutates the set's operator infos in place, so the list must support removal. Entries
        // without a real user are dropped: node-operator infos only for negative user ids, all
        // others for zero too. Entries that repeat a user id and user type are dropped, and the
        // rest receive sign groups.
        Set<String> set = new HashSet<>();
        // One id generated up front serves as the shared group for the whole set when every kept
        // entry goes into a single group.
        long signGroup = IdGenerator.generate();
        Iterator<OperatorInfoEntity> iterator = operatorSet.getOperatorInfos().iterator();
        while (iterator.hasNext()) {
            OperatorInfoEntity operatorEntity = iterator.next();
            OperatorItemType operatorItemType = operatorEntity.getGroupDetailType();
            if (operatorEntity.getGroupDetailType() != null && operatorItemType == OperatorItemType.NODE_OPERATOR) {
                if (operatorEntity.getUserId() < 0) {
                    iterator.remove();
                    continue;
                }
            } else {
                if (operatorEntity.getUserId() <= 0) {
                    iterator.remove();
                    continue;
                }
            }
            //过滤重复的经办人员
            String key = operatorEntity.getUserId() + ":" + operatorEntity.getUserType();
            // The first entry for a user and user type wins. Example: user 5 with type 0 twice
            // keeps only the first; user 5 with type 1 is kept as a separate entry.
            if (set.contains(key)) {
                iterator.remove();
                continue;
            }
            // SIGN gives each person their own new group; NO_SIGN and OR_SIGN put everyone in the
            // one shared group; any other sign order leaves each entry's sign group untouched.
            if (operatorSet.getSignOrder() == SignOrder.SIGN) {
                signGroup = IdGenerator.generate();
                operatorEntity.setSignGroup(signGroup);
            } else if (operatorSet.getSignOrder() == SignOrder.NO_SIGN || operatorSet.getSignOrder() == SignOrder.OR_SIGN) {
                operatorEntity.setSignGroup(signGroup);
            }
            // Entries take the set's own item type, except in manager-cycle sets, where each entry
            // keeps the detail type it already carries.
            if (operatorSet.getType() != null && operatorSet.getType().getBigType() != OperatorBigType.MANAGER_CYCLE.getBigType()) {
                operatorEntity.setGroupDetailType(operatorSet.getType());
            }
            set.add(key);
        }
    }

    /***
     * 功能描述: 主从表的经办按照明细ID进行签字
     *
     * @Param: [operatorSet]
     * @Return: void
     *
     */
    public static void setDetailSignGroup(OperatorSetEntity operatorSet) {
        OperatorUtil.setDetailSignGroup(operatorSet, true);
    }

    /**
     * <p>Description: 获取多行文本框里字段信息</p>
     * @param wfFieldValueEntity
     * @return java.util.List<java.lang.Long> List<Long>
     */
    public static List<Long> getFieldValue(List<WfFieldValueEntity> wfFieldValueEntity) {
        // Flattens the comma-separated id values of all rows into one list of longs, trimming each
        // piece and dropping pieces that convert to -1. Example: rows "1, 2" and "3,-1" give [1,
        // 2, 3]; a null list gives an empty one.
        List<Long> valueList = new ArrayList<>();
        if(wfFieldValueEntity!=null){
            for(WfFieldValueEntity fieldInfo : wfFieldValueEntity){
                valueList.addAll(Arrays.stream(fieldInfo.getIdValues().split(",")).map(s -> DataTransUtil.getLongValue(s.trim())).filter(o -> o!=-1).collect(Collectors.toList()));
            }
        }
        return valueList;
    }

    /**
     * <p>Description: 获取多行文本框里字段信息</p>
     * @param wfFieldValueEntity
     * @return java.util.Map<java.lang.Long, java.util.List<java.lang.Long>> 行id对应的字段值
     */
    public static Map<Long, List<Long>> getFieldValueMap(List<WfFieldValueEntity> wfFieldValueEntity) {
        // Groups the parsed ids by detail row, keyed by the detail row data id or, when that is
        // negative, by the row index. LinkedHashMap keeps the rows' input order, and a repeated
        // row key keeps only the last row's values.
        Map<Long, List<Long>> result = new LinkedHashMap<>();
        if(wfFieldValueEntity!=null){
            for(WfFieldValueEntity fieldInfo : wfFieldValueEntity){
                List<Long> valueList = Arrays.stream(fieldInfo.getIdValues().split(",")).map(s -> DataTransUtil.getLongValue(s.trim())).filter(o -> o!=-1).collect(Collectors.toList());
                long rowId = DataTransUtil.getLongValue(fieldInfo.getDetailRowDataId());
                if(rowId < 0){
                    rowId = DataTransUtil.getLongValue(fieldInfo.getRowIndex());
                }
                result.put(rowId, valueList);
            }
        }
        return result;
    }

    /**
     * String variant of getFieldValueMap: values stay trimmed strings and are kept when their long
     * form is not -1. A HashMap is used, so row order is not kept.
     */
    public static Map<Long, List<String>> getFieldValueMap1(List<WfFieldValueEntity> wfFieldValueEntity) {
        Map<Long, List<String>> result = new HashMap<>();
        if(wfFieldValueEntity!=null){
            for(WfFieldValueEntity fieldInfo : wfFieldValueEntity){
                List<String> valueList = Arrays.stream(fieldInfo.getIdValues().split(",")).map(s -> DataTransUtil.null2String(s.trim())).filter(o -> DataTransUtil.getLongValue(o)!=-1).collect(Collectors.toList());
                long rowId = DataTransUtil.getLongValue(fieldInfo.getDetailRowDataId());
                if(rowId < 0){
                    rowId = DataTransUtil.getLongValue(fieldInfo.getRowIndex());
                }
                result.put(rowId, valueList);
            }
        }
        return result;
    }

    /**
     * <p>Description: 获取多行文本框里字段信息</p>
     * @param wfFieldValueEntity
     * @return String 逗号分隔的字段值
     */
    public static String getFieldValue1(List<WfFieldValueEntity> wfFieldValueEntity) {
        // Joins the raw id value strings of all rows with commas without parsing them;
        // StringUtils.join writes null entries as empty text, and a null or empty list gives an
        // empty string.
        List<String> valueList = new ArrayList<>();
        if(wfFieldValueEntity!=null){
            for(WfFieldValueEntity fieldInfo : wfFieldValueEntity){
                valueList.add(fieldInfo.getIdValues());
            }
        }
        return StringUtils.join(valueList, ",");
    }

    /**
     * 预留--判断是节点是否是pubNode
     *
     * @param nodeId
     * @return
     */
    public boolean isPub(long nodeId) {
        //预留，当前固定返回true
        return true;
    }

    /**
     * 获取公共节点id，公共节点id存在则返回公共节点id，不存在则返回传入的节点id
     * @param nodeId
     * @return
     */
    public long getPubOperatorNodeId(long nodeId,WeaUser user) {
        // Uses the public node id from WfpPublicFlowUtil when it is positive, otherwise the given
        // node id. Example: node 40 whose public node is 12 gives 12; a node without a positive
        // public id gives 40.
        long pubNos = -1;
        long pubNodeId = WfpPublicFlowUtil.getPublicNodeId(nodeId,user);
        if(pubNodeId > 0){
            pubNos = pubNodeId;
        }

        if (pubNos < 0) {
            pubNos = nodeId;
        }
        return pubNos;
    }

    public long getPubOperatorNodeId(long nodeId,WfpNodeBaseEntity nodebase, WeaUser user) {
        // With a node entity at hand the public node id is read from it directly; only a null
        // entity falls back to the lookup overload.
        if(nodebase == null){
            return getPubOperatorNodeId(nodeId,user);
        }

        long publicNodeId =  DataTransUtil.getLongValue(nodebase.getPublicNodeId());
        if (publicNodeId > 0) {
            return publicNodeId;
        }

        return nodeId;
    }

    /**
     * <p>Description:流程经办设置实体类转为前端需要的map </p>
     * @param operatorsSetListMap 初始化传入的[]
     * @param operatorSetList 经办设置实体列表
     * @param user
     */
    public static void transEntity2Map(List<Map<String, Object>> operatorsSetListMap , List<OperatorSetEntity> operatorSetList, WeaUser user) {
        // Converts each set into a map of mostly string values for the front end and appends it to
        // the caller's list. An exception while converting any set is logged and ends the loop,
        // leaving the maps already added in place.
        try {
            for(OperatorSetEntity operatorSetEntity : operatorSetList){
                Map<String,Object> operatorSetMap = new HashMap<>();
                //处理签字意见和排除设置
                getSignOrder(operatorSetEntity, operatorSetMap);
                getExcludeSets(operatorSetEntity, operatorSetMap,user);
                OperatorItemType type = operatorSetEntity.getType();
                if(type!=null){
                    operatorSetMap.put("groupTypeId",DataTransUtil.null2String(type.getType()));
                    int bigType = DataTransUtil.getIntValue(type.getBigType());
                    String groupType = "";
                    // General, matrix and related-field types show only their own label; others
                    // show the big-type label followed by the item label in parentheses. Example:
                    // big-type label "A" and item label "B" give "A(B)".
                    if(bigType != OperatorBigType.GENERAL.getBigType() && bigType != OperatorBigType.MARTRIX.getBigType() && bigType != OperatorBigType.RELATE_FIELD.getBigType()){
                        OperatorBigType[] values = OperatorBigType.values();
                        for(OperatorBigType value : values){
                            if(bigType == value.getBigType()){
                                groupType = DataTransUtil.null2String(SystemEnv.getHtmlLabelName(value.getLabelId(), value.getDesc()));
                                break;
                            }
                        }
                        groupType = String.format("%s(%s)", groupType, DataTransUtil.null2String(SystemEnv.getHtmlLabelName(type.getLabelId(), type.getDesc())));
                    } else {
                        groupType = DataTransUtil.null2String(SystemEnv.getHtmlLabelName(type.getLabelId(), type.getDesc()));
                    }
                    operatorSetMap.put("groupType",groupType);
                }
                operatorSetMap.put("objectId", DataTransUtil.null2String(operatorSetEntity.getObjectId()));
                // isOpen is sent as "true" only when the stored flag equals 1.
                operatorSetMap.put("isOpen", DataTransUtil.null2String(operatorSetEntity.getIsOpen() == 1));
                OperatorIncludeType includeType = operatorSetEntity.getIncludeType();
                if(includeType!=null){
                    operatorSetMap.put("includeType", DataTransUtil.null2String(includeType.getIncludeType()));
                    String includeTypeCN = SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc());
                    // Only creator sets whose include type is something other than OPERATOR get an
                    // itemName, taken from the include type's label when it is not blank.
                    if(type == OperatorItemType.HRM_GENERAL_CREATER && includeType != OperatorIncludeType.OPERATOR && !"".equals(includeTypeCN.trim())){
                        operatorSetMap.put("itemName", includeTypeCN);
                    }
                }
                OperatorObjLevelType objLevel = operatorSetEntity.getObjLevel();
                if(objLevel!=null){
                    operatorSetMap.put("objLevelType", DataTransUtil.null2String(objLevel.getType()));
                }
                operatorSetMap.put("levelObj", DataTransUtil.null2String(operatorSetEntity.getLevelObj()));
                operatorSetMap.put("isLastCycle", DataTransUtil.null2String(operatorSetEntity.getIsLastCycle()));
                operatorSetMap.put("virtualId", DataTransUtil.null2String(operatorSetEntity.getVirtualId()));
                // level is the security-level text from getLevel, empty when the item and include
                // types do not allow security levels.
                operatorSetMap.put("level", DataTransUtil.null2String(getLevel(operatorSetEntity)));
                operatorSetMap.put("operatorSetId", DataTransUtil.null2String(operatorSetEntity.getId()));
                operatorSetMap.put("isBelong", DataTransUtil.null2String(operatorSetEntity.getIsBelong()));
                operatorSetMap.put("hrmOperators", DataTransUtil.null2String(getHrmOperators(operatorSetEntity)));
                operatorSetMap.put("orders", DataTransUtil.null2String(operatorSetEntity.getOrders()));
                // conditionId carries the set's condition key, the value that the batch save later
                // maps to each node's condition copy.
                operatorSetMap.put("conditionId", DataTransUtil.null2String(operatorSetEntity.getConditionKey()));
                operatorSetMap.put("bigTypeId", DataTransUtil.null2String(operatorSetEntity.getType().getBigType()));
                operatorSetMap.put("customActionName", DataTransUtil.null2String(operatorSetEntity.getCustomActionName()));
                operatorSetMap.put("customActionClazz", DataTransUtil.null2String(operatorSetEntity.getCustomActionClazz()));
                operatorSetMap.put("customSqlName", DataTransUtil.null2String(operatorSetEntity.getCustomSqlName()));
                operatorSetMap.put("customSql", DataTransUtil.null2String(operatorSetEntity.getCustomSql()));
                operatorSetMap.put("customSqlSource", DataTransUtil.null2String(operatorSetEntity.getCustomSqlSource()));
                operatorSetMap.put("customSqlSourceType", DataTransUtil.null2String(operatorSetEntity.getCustomSqlSourceType()));
                // getSupApproveSet runs before getMatrixSet and both can write "targetId", so for
                // a set carrying both settings the matrix target id is what remains.
                getSupApproveSet(operatorSetEntity, operatorSetMap);
                getMatrixSet(operatorSetEntity, operatorSetMap);
                operatorsSetListMap.add(operatorSetMap);
            }

        } catch (Exception e){
            log.error("WfpOperatorUtil transEntity2Map Error:",e);
        }

    }
    /**
     * Adds sign-order keys. organizeSignOrder and detailSignOrder are sent as 1 when they are the
     * opposite of a SIGN or NO_SIGN sign order, as 0 when they are the same, and left out
     * otherwise. Example: SIGN with organize NO_SIGN gives "1"; sign order OR_SIGN adds neither
     * key.
     */
    private static void getSignOrder(OperatorSetEntity operatorSetEntity, Map<String,Object> operatorSetMap){
        //1.signOrder
        SignOrder signOrder = operatorSetEntity.getSignOrder();
        if(signOrder!=null){
            operatorSetMap.put("signOrder", DataTransUtil.null2String(signOrder.getValue()));
        }
        //2.executeOrders
        String executeOrders = DataTransUtil.null2String(operatorSetEntity.getExecuteOrders());
        // executeOrders is sent only when it is not blank.
        if(!"".equals(executeOrders)){
            operatorSetMap.put("executeOrders", executeOrders);
        }
        //3.organizeSignOrder
        OrganizeSignOrder organizeSignOrder = operatorSetEntity.getOrganizeSignOrder();
        int organizeSignOrderValue = -1;
        if((signOrder==SignOrder.SIGN && organizeSignOrder==OrganizeSignOrder.NO_SIGN)||(signOrder==SignOrder.NO_SIGN && organizeSignOrder==OrganizeSignOrder.SIGN)){
            organizeSignOrderValue = 1;
        }else if((signOrder==SignOrder.SIGN && organizeSignOrder==OrganizeSignOrder.SIGN)||(signOrder==SignOrder.NO_SIGN && organizeSignOrder==OrganizeSignOrder.NO_SIGN)){
            organizeSignOrderValue = 0;
        }
        if(organizeSignOrderValue >=0 ){
            operatorSetMap.put("organizeSignOrder", DataTransUtil.null2String(organizeSignOrderValue));
        }
        //4.detailSignOrder
        DetailSignOrder detailSignOrder = operatorSetEntity.getDetailSignOrder();
        int detailSignOrderValue = -1;
        if((signOrder==SignOrder.SIGN && detailSignOrder==DetailSignOrder.NO_SIGN)||(signOrder==SignOrder.NO_SIGN && detailSignOrder==DetailSignOrder.SIGN)){
            detailSignOrderValue = 1;
        }else if((signOrder==SignOrder.SIGN && detailSignOrder==DetailSignOrder.SIGN)||(signOrder==SignOrder.NO_SIGN && detailSignOrder==DetailSignOrder.NO_SIGN)){
            detailSignOrderValue = 0;
        }
        if(detailSignOrderValue >=0 ){
            operatorSetMap.put("detailSignOrder", DataTransUtil.null2String(detailSignOrderValue));
        }
        // The compete fields are put as their raw values, not converted to strings like the other
        // keys.
        operatorSetMap.put("competeSignOrder", operatorSetEntity.getCompeteSignOrder());
        operatorSetMap.put("competeOtherView", operatorSetEntity.getCompeteOtherView());
    }

    /**
     * Each exclusion becomes a map with its type code, object id and browser data. Exclusions
     * whose object cannot be resolved for the user's tenant are left out, and excludeSet is always
     * put, possibly as an empty list.
     */
    private static void getExcludeSets(OperatorSetEntity operatorSetEntity, Map<String,Object> operatorSetMap,WeaUser user){
        List<OperatorExcludeSetEntity> operatorExcludeSets = operatorSetEntity.getOperatorExcludeSets();
        List<Map<String,Object>> excludeInfoMapList = new ArrayList<>();
        if(operatorExcludeSets!=null){
            for(OperatorExcludeSetEntity excludeSetEntity : operatorExcludeSets){
                Map<String, Object> excludeInfoMap = new HashMap<>();
                OperatorExcludeType excludeType = excludeSetEntity.getExcludeType();
                long excludeObj = DataTransUtil.getLongValue(excludeSetEntity.getExcludeObj());
                excludeInfoMap.put("excludeType",DataTransUtil.null2String(excludeType.getExcludeType()));
                excludeInfoMap.put("exclude_objId",DataTransUtil.null2String(excludeObj));
                BrowserDataDto excludeObjDto = getExcludeObjMap(excludeObj, excludeType, user.getTenantKey(),user);
                if(excludeObjDto!=null){
                    excludeInfoMap.put("exclude_objs",excludeObjDto);
                    String excludeName = DataTransUtil.null2String(excludeObjDto.getName());
                    excludeInfoMap.put("excludeName",excludeName);
                    //节点经办排除时带上isLastCycle：1为上一周期经办
                    if(excludeType==OperatorExcludeType.EXCLUDE_NODEOPERATOR){
                        // isLastCycle is sent only for node-operator exclusions, as the integer
                        // form of the stored flag.
                        int isLastCycle = DataTransUtil.getIntValue(excludeSetEntity.getIsLastCycle());
                        excludeInfoMap.put("isLastCycle",DataTransUtil.null2String(isLastCycle));
                    }
                    excludeInfoMapList.add(excludeInfoMap);
                }
            }
        }

        operatorSetMap.put("excludeSet",excludeInfoMapList);
    }

    /**
     * Adds matrix data when the set carries a matrix entity: the four matrix ids are sent even
     * without rules, while matrixRules is added only for a non-empty rule list.
     */
    private static void getMatrixSet(OperatorSetEntity operatorSetEntity, Map<String,Object> operatorSetMap){
        try {
            OperatorMatrixEntity operatorMatrixEntity = operatorSetEntity.getOperatorMatrixEntity();
            if(operatorMatrixEntity!=null){
                long matrixId = operatorMatrixEntity.getId();
                long targetId = operatorMatrixEntity.getTargetId();
                int targetScope = operatorMatrixEntity.getTargetScope();
                long sourceId = operatorMatrixEntity.getSourceId();
                List<OperatorMatrixRuleEntity> operatorMatrixRuleList = operatorSetEntity.getOperatorMatrixRuleList();
                if(operatorMatrixRuleList!=null&&!operatorMatrixRuleList.isEmpty()){
                    List<Map<String,Object>> matrixRules = new ArrayList<>();
                    for(OperatorMatrixRuleEntity operatorMatrixRuleEntity : operatorMatrixRuleList){
                        Map<String,Object> matrixrule = new HashMap<>();
                        String sourceType = operatorMatrixRuleEntity.getSourceType();
                        long sourceField = operatorMatrixRuleEntity.getSourceField();
                        long virtualId = operatorMatrixRuleEntity.getVirtualId();
                        String sourceFieldCN = operatorMatrixRuleEntity.getSourceName();
                        long targetField = operatorMatrixRuleEntity.getTargetField();
                        String targetFieldCN = operatorMatrixRuleEntity.getTargetName();
                        int type = operatorMatrixRuleEntity.getType();
                        String content = operatorMatrixRuleEntity.getContent();
                        String operate = operatorMatrixRuleEntity.getOperate();
                        matrixrule.put("sourceField",DataTransUtil.null2String(sourceField));
                        matrixrule.put("sourceType",DataTransUtil.null2String(sourceType));
                        matrixrule.put("virtualId",DataTransUtil.null2String(virtualId));
                        matrixrule.put("sourceFieldCN",DataTransUtil.null2String(sourceFieldCN));
                        String targetFieldStr = DataTransUtil.null2String(targetField);
                        // For related-field sets, when SystemContext cannot resolve a negative
                        // target field id, the numeric text is sent unchanged.
                        if(operatorSetEntity.getType()== OperatorItemType.RELATE_FIELD){
                            // 系统字段以负数id表示，转换为系统字段名
                            if(targetField<0){
                                SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(targetField));
                                if(systemContext!=null){
                                    targetFieldStr = DataTransUtil.null2String(systemContext.getEtname());
                                }
                            }
                        }
                        matrixrule.put("targetField",targetFieldStr);
                        matrixrule.put("targetFieldCN",DataTransUtil.null2String(targetFieldCN));
                        matrixrule.put("type",DataTransUtil.null2String(type));
                        String contentStr = DataTransUtil.null2String(content);
                        //关联字段的时候，content转为json对象
                        if(operatorSetEntity.getType()== OperatorItemType.RELATE_FIELD){
                            // Related-field content is sent as a parsed JSON object and other rule
                            // types send the raw text. A parse failure jumps to the catch, so
                            // neither the rules nor the matrix ids are added for that set.
                            matrixrule.put("content",JsonUtil.parseJsonObject(contentStr));
                        }else {
                            matrixrule.put("content",contentStr);
                        }
                        matrixrule.put("operate",DataTransUtil.null2String(operate));
                        matrixRules.add(matrixrule);
                    }
                    operatorSetMap.put("matrixRules",matrixRules);
                }
                operatorSetMap.put("matrixId",DataTransUtil.null2String(matrixId));
                operatorSetMap.put("targetId",DataTransUtil.null2String(targetId));
                operatorSetMap.put("targetScope",DataTransUtil.null2String(targetScope));
                operatorSetMap.put("sourceId",DataTransUtil.null2String(sourceId));
            }
        } catch (Exception e){
            log.error("WfpOperatorUtil getMatrixSet Error:",e);
        }
    }

    /**
     * Adds manager-approval scope data when the set carries it: the end approvers when present,
     * then the target type code, target id and setting id.
     */
    private static void getSupApproveSet(OperatorSetEntity operatorSetEntity, Map<String,Object> operatorSetMap){
        try {
            OperatorSupApproveSetEntity managerApproveSet = operatorSetEntity.getManagerApproveSet();
            if(managerApproveSet!=null){
                long supApproveSetId = managerApproveSet.getId();
                OperatorApproveType targetType = managerApproveSet.getTargetType();
                long targetId = managerApproveSet.getTargetId();
                List<OperatorSupApproveEndEntity> managerApproveEndList = operatorSetEntity.getManagerApproveEndList();
                if(managerApproveEndList!=null&&!managerApproveEndList.isEmpty()){
                    // End approver ids keep list order and are joined with commas; when there are
                    // none, no endApprovers key is added.
                    List<Long> endApproverList = managerApproveEndList.stream().map(OperatorSupApproveEndEntity::getEndApprover).collect(Collectors.toList());
                    if(!endApproverList.isEmpty()){
                        String endApprovers = org.apache.commons.lang.StringUtils.join(endApproverList, ",");
                        operatorSetMap.put("endApprovers",DataTransUtil.null2String(endApprovers));
                    }
                }
                operatorSetMap.put("targetType",DataTransUtil.null2String(targetType.getType()));
                operatorSetMap.put("targetId",DataTransUtil.null2String(targetId));
                operatorSetMap.put("supApproveSetId",DataTransUtil.null2String(supApproveSetId));
            }
        } catch (Exception e){
            log.error("WfpOperatorUtil getSupApproveSet Error:",e);
        }
    }

    /**
     * Joins the object ids of the set's preset HRM entries with commas, or returns an empty string
     * when there are none or conversion fails. Example: entries with object ids 3 and 8 give
     * "3,8".
     */
    public static String getHrmOperators(OperatorSetEntity operatorSet){
        try {
            List<HrmOperatorSetEntity> hrmSetList = operatorSet.getHrmSetList();
            if(hrmSetList==null || hrmSetList.isEmpty()){
                return "";
            }
            List<Long> hrmOperators = hrmSetList.stream().map(HrmOperatorSetEntity::getObjId).collect(Collectors.toList());
            return org.apache.commons.lang.StringUtils.join(hrmOperators, ",");
        } catch (Exception e){
            log.error("WfpOperatorUtil getHrmOperators Error:",e);
        }
        return "";
    }

    /**
     * Builds the security-level text only for item and include types that allowSecLevel accepts; a
     * missing minimum counts as 0 and a missing maximum gives an open bound. Example: min 10 and
     * max 50 give "10~50"; min null and max null give ">=0".
     */
    private static String getLevel(OperatorSetEntity operatorSet){
        StringBuilder level = new StringBuilder();
        try {
            OperatorItemType type = operatorSet.getType();
            OperatorIncludeType includeType = operatorSet.getIncludeType();
            if(type != null && allowSecLevel(type, includeType)){
                Integer minLevel = operatorSet.getMinLevel();
                if(minLevel==null){
                    minLevel = 0;
                }
                Integer maxLevel = operatorSet.getMaxLevel();
                if(maxLevel==null){
                    level.append(">=").append(minLevel);
                } else {
                    level.append(minLevel).append("~").append(maxLevel);
                }
            }
        } catch (Exception e){
            log.error("WfpOperatorUtil getLevel Error:",e);
        }

        return level.toString();
    }

    /**
     * Splits "min~max" text around the tilde; an empty maximum after the tilde is kept as an empty
     * string, and empty input gives an empty map. Example: "10~50" gives minLevel "10" and
     * maxLevel "50"; "10~" gives maxLevel "".
     */
    public static Map<String,String> getLevelMap(String levelStr){
        Map<String,String> result = new HashMap<>();
        if(!"".equals(levelStr)){
            int i = levelStr.indexOf("~");
            result.put("minLevel",levelStr.substring(0,i));
            result.put("maxLevel", (i+1==levelStr.length()? "" : levelStr.substring(i+1) ));
        }
        return result;
    }

    /**
     * Maps each exclusion's group detail id to whether it excludes the user described by
     * userParams; when several exclusions share a group detail id, the last one decides. A null
     * argument gives an empty map.
     */
    public static Map<Long, Boolean> getOperatorExcludeMap(List<OperatorExcludeSetEntity> operatorExcludeSetEntityList, Map<String,Object> userParams) {
        Map<Long, Boolean> result = new HashMap<>();
        if(operatorExcludeSetEntityList != null && userParams != null){
            for(OperatorExcludeSetEntity excludeSetEntity : operatorExcludeSetEntityList){
                result.put(excludeSetEntity.getGroupdetailId(),isExclude(excludeSetEntity, userParams));
            }
        }
        return result;
    }

    /**
     * 功能描述: 判断当前用户是否被排除
     * @Param: [excludeSet, userParams]
     * @Return: boolean true:被排除   false:未被排除
     *
     */
    public static boolean isExclude(OperatorExcludeSetEntity excludeSet, Map<String,Object> userParams) {
        if (null == excludeSet || null == userParams) {
            //参数为空时  默认经办人是可以被支持
            return false;
        }
        try {
            // userParams is read for userId, for groupIds as a comma-separated string, and for
            // roles as a list of WeaRole.
            long excludeObj = DataTransUtil.getLongValue(excludeSet.getExcludeObj());   // 排除对象
            OperatorExcludeType excludeType = excludeSet.getExcludeType();              // 排除类型
            long userId = DataTransUtil.getLongValue(userParams.get("userId"));         // 用户id
            // A null exclusion type throws here and ends in the catch, which returns false.
            // Node-operator exclusions match no case, so this method never reports them as
            // excluding.
            switch (excludeType) {
                case EXCLUDE_HRMRESOURCE:
                    if(excludeObj == userId){return true;}
                    break;
                case EXCLUDE_SUBCOMPANY:
                    SubCompService subCompService = OrgConfig.getSubCompService();      //组织接口
                    List<Long> subUserIdList = subCompService.getUserSubsWithPartUsers(Collections.singletonList(excludeObj), excludeSet.getTenantKey(), null, null, 1L);
                    if(subUserIdList.contains(userId)){return true;}
                    break;
                case EXCLUDE_DEPARTMENT:
                    DepartMentService depService = OrgConfig.getDepService();           //组织接口
                    List<Long> depUserIdList = depService.getDepUserIdListWithPartUsers(Collections.singletonList(excludeObj), excludeSet.getTenantKey(), null, null, 1L);
                    if(depUserIdList.contains(userId)){return true;}
                    break;
                case EXCLUDE_OUTTER:
                    if(excludeObj == userId){return true;}
                    break;
                case EXCLUDE_GROUP:
                    String groupIds = DataTransUtil.null2String(userParams.get("groupIds"));
                    // Group membership comes from the caller's groupIds, not from an organization
                    // service lookup.
                    List<Long> groupIdList = string2List(groupIds, ",");
                    boolean contains = groupIdList.contains(excludeObj);
                    if(contains){return true;}
                    break;
                case EXCLUDE_ROLE:
                    List<WeaRole> roles = (List<WeaRole>)userParams.get("roles");
                    // A role exclusion matches when any of the user's roles has the excluded role
                    // id; a missing roles entry means no match.
                    if(roles != null && roles.stream().anyMatch(o -> DataTransUtil.getLongValue(o.getRoleId()) == excludeObj)){return true;}
                    break;
            }


        } catch (Exception e) {
            log.error("WfpOperatorUtil isExclude ERROR:", e);
        }
        return false;
    }

    /**
     * Expands one exclusion into the user ids it covers, whereas isExclude tests a single user.
     * Each case returns its own list; a null or unmatched type, or any exception, gives an empty
     * list.
     */
    public List<Long> getExcludeUserIdList(OperatorExcludeSetEntity excludeSetEntity, String tenantKey, long requestId) {
        List<Long> result = new ArrayList<>();
        try {
            OperatorExcludeType excludeType = excludeSetEntity.getExcludeType();
            if (null != excludeType) {
                long excludeObj = DataTransUtil.getLongValue(excludeSetEntity.getExcludeObj());
                switch (excludeType) {
                    case EXCLUDE_DEPARTMENT:
                        DepartMentService depService = OrgConfig.getDepService();           //组织接口
                        List<Long> depUserIdList = depService.getDepUserIdList(excludeObj, tenantKey);
                        if (depUserIdList != null && !depUserIdList.isEmpty()) {
                            result.addAll(depUserIdList);
                        }
                        return result;
                    case EXCLUDE_SUBCOMPANY:
                        SubCompService subCompService = OrgConfig.getSubCompService();      //组织接口
                        List<WeaUser> userSubs = subCompService.getUserSubs(excludeObj, tenantKey);
                        if (userSubs != null && !userSubs.isEmpty()) {
                            // Subcompany and group members arrive as WeaUser objects, so only user
                            // ids whose long value is positive are kept.
                            result.addAll(userSubs.stream().map(WeaUser::getUserId).filter(o -> DataTransUtil.getLongValue(o) > 0).collect(Collectors.toList()));
                        }
                        return result;
                    case EXCLUDE_ROLE:
                        RoleService roleService = OrgConfig.getRoleService();
                        List<Long> roleAllUser = roleService.getRoleAllUserWithPartUsers(excludeObj, tenantKey);
                        if (roleAllUser != null && !roleAllUser.isEmpty()) {
                            result.addAll(roleAllUser);
                        }
                        return result;
                    //直接判断
                    case EXCLUDE_HRMRESOURCE:
                    // Single-person exclusions need no lookup: the excluded object is itself the
                    // user id.
                    case EXCLUDE_OUTTER:
                        result.add(excludeObj);
                        return result;
                    case EXCLUDE_GROUP:
                        GroupService groupService = OrgConfig.getGroupService();
                        List<WeaUser> groupUsers = groupService.getGroupUsers(excludeObj);
                        if (groupUsers != null && !groupUsers.isEmpty()) {
                            result.addAll(groupUsers.stream().map(WeaUser::getUserId).filter(o -> DataTransUtil.getLongValue(o) > 0).collect(Collectors.toList()));
                        }
                        return result;
                    case EXCLUDE_NODEOPERATOR:  //节点到达人
                        // Node-operator exclusions need a request: without a positive requestId
                        // nothing is fetched. An isLastCycle of 1 is passed to the engine as true;
                        // an RPC failure is logged and yields an empty list.
                        int isLastCycle = DataTransUtil.getIntValue(excludeSetEntity.getIsLastCycle());
                        List<Long> nodeOperate = null;
                        try {
                            if(requestId > 0) {
                                nodeOperate = operateDataRest.getNodeOperate(requestId, excludeObj, (isLastCycle == 1), tenantKey);
                            }
                        } catch (Exception e){
                            log.error("EXCLUDE_NODEOPERATOR operateDataRest.getNodeOperate:",e);
                        }
                        if (nodeOperate != null && !nodeOperate.isEmpty()) {
                            result.addAll(nodeOperate);
                        }
                        return result;
                }
            }
        } catch (Exception e) {
            log.error("getNextNodeOperatorCmd getExcludeUserIdList ERROR:", e);
        }
        return new ArrayList<>();
    }

    /**
     * <p>Description: 返回被排除对象信息</p>
     * @param excludeObj
     * @param excludeType
     * @return
     */
    public static BrowserDataDto getExcludeObjMap(long excludeObj, OperatorExcludeType excludeType,String tenantKey,WeaUser user){
        // Resolves an excluded object to browser display data for the given tenant. Every lookup
        // checks the object's tenant key case-insensitively, and an unknown or null type, a
        // missing object or another tenant gives null.
        List<BrowserDataDto> browserDataDtos = new ArrayList<>();
        if(excludeType != null){
            switch (excludeType){
                case EXCLUDE_DEPARTMENT:
                    WeaDepartMent departMentById = OrgUtil.getDepartMent(excludeObj);
                    if(departMentById != null && tenantKey.equalsIgnoreCase(departMentById.getTenantKey())) {
                        browserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, Collections.singletonList(excludeObj), tenantKey));
                    }
                    break;
                case EXCLUDE_SUBCOMPANY:
                    WeaSubCompany weaSubCompany = OrgConfig.getSubCompService().getSubCompById(excludeObj);
                    if(weaSubCompany != null && tenantKey.equalsIgnoreCase(weaSubCompany.getTenantKey())) {
                        browserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.SUBCOMPANY, Collections.singletonList(excludeObj), tenantKey));
                    }
                    break;
                case EXCLUDE_ROLE:
                    WeaRole weaRole = OrgConfig.getRoleService().getRoleById(excludeObj, tenantKey);
                    if(weaRole != null && tenantKey.equalsIgnoreCase(weaRole.getTenantKey())) {
                        browserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ROLE, Collections.singletonList(excludeObj), tenantKey));
                    }
                    break;
                case EXCLUDE_HRMRESOURCE:
                case EXCLUDE_OUTTER:
                    WeaUser weaUser = OrgUtil.getUser(excludeObj);
                    if(weaUser!=null && tenantKey.equalsIgnoreCase(weaUser.getTenantKey())) {
                        // For a part-time id the display data is built from the main user's
                        // record, then its id and avatar id are set to the part-time id so the
                        // entry still points at the excluded account.
                        boolean ispartTimeId = OrgConfig.getUserService().isPartTimeId(excludeObj);
                        if (ispartTimeId) {//兼职需要替换大头像
                            List<BrowserDataDto> mainUserdto = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Collections.singletonList(weaUser.getMainUserId()), tenantKey);
                            if (mainUserdto != null && !mainUserdto.isEmpty()) {
                                BrowserDataDto browserDataDto = mainUserdto.get(0);
                                browserDataDto.setId(DataTransUtil.null2String(excludeObj));
                                browserDataDto.getAvatar().setId(excludeObj);
                                browserDataDtos.add(browserDataDto);
                            }
                        } else {
                            browserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Collections.singletonList(excludeObj), tenantKey));
                        }
                    }
                    break;
                case EXCLUDE_GROUP:
                    WeaGroup weaGroup = OrgConfig.getGroupService().getGroupByGroupId(excludeObj);
                    if(weaGroup != null && tenantKey.equalsIgnoreCase(weaGroup.getTenantKey())) {
                        browserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.CHANNEL, Collections.singletonList(excludeObj), tenantKey));
                    }
                    break;
                case  EXCLUDE_NODEOPERATOR:
                    // Node-operator exclusions show the node name with a fixed icon; the tenant
                    // key is set from the argument so the final tenant check passes.
                    BrowserDataDto browserDataDto = new BrowserDataDto();
                    WfpNodeBaseEntity nodeBaseInfoById = WfpNodeUtil.getNodeBaseInfo(excludeObj, user);
                    if(nodeBaseInfoById != null){
                        browserDataDto.setId(DataTransUtil.null2String(excludeObj));
                        browserDataDto.setName(nodeBaseInfoById.getNodeName());
                        browserDataDto.setTenantKey(tenantKey);
                        browserDataDto.setIcon("Icon-One-way-attention");
                        browserDataDtos.add(browserDataDto);
                    }
                    break;
            }
            // Only the first formatted entry is used; it is returned only when its own tenant key
            // matches, tagged with the exclusion type code as its entity type.
            if(!browserDataDtos.isEmpty()) {
                BrowserDataDto browserDataDto = browserDataDtos.get(0);
                if(tenantKey.equalsIgnoreCase(browserDataDto.getTenantKey())) {
                    browserDataDto.set_entityType(DataTransUtil.null2String(excludeType.getExcludeType()));
                    return browserDataDto;
                }
            }
        }
        return null;
    }

    /**
     * 功能描述: 获取节点所属公共段的版本创建段id
     *
     * @Param: [nodeId, oldNodeId, workflowId, user]
     * @Return: long 不满足条件或节点不存在时返回-1
     *
     */
    public long getPubSegmentId(long nodeId, long oldNodeId, long workflowId, WeaUser user) {
        // The lookup runs only when a positive workflow id comes with a changed node id, or a
        // negative workflow id with an unchanged one; every other combination, and a node that is
        // not found, returns -1.
        if ((workflowId > 0  && nodeId != oldNodeId) || (workflowId < 0 &&  nodeId == oldNodeId)) {
            WfpNodeBaseEntity nodeBaseInfoById = nodeBaseDao.getNodeBaseInfoById(nodeId, user.getTenantKey(), user.getLanguageId());
            if (null != nodeBaseInfoById) {
                // A non-positive segment id is returned unchanged. For a positive one, the
                // segment's version-create id is returned when the segment loads, otherwise the
                // node's own segment id. Example: a node in segment 7 whose versionCreateId is 3
                // gives 3.
                long currentSegmentId = DataTransUtil.getLongValue(nodeBaseInfoById.getPublicSegmentId());
                long createSegmentId = currentSegmentId;
                if(currentSegmentId>0){
                    WfpPublicFlowSegmentEntity segmentEntity = CommandExecutorUtil.execute(new GetPublicSegmentCmd(currentSegmentId, false, user));
                    if(segmentEntity!=null){
                        createSegmentId = DataTransUtil.getLongValue(segmentEntity.getVersionCreateId());
                    }
                }
                return  createSegmentId;
            }
        }
        return -1;
    }

    /**
     * 功能描述: 字符串转Long列表
     *
     * @param obj  字符串如1,2,3
     * @return java.util.List<java.lang.Long> 数组如[1,2,3]
     *
     */
    public static List<Long> string2List(String obj, String step) {
        // step is a regular expression for String.split, so characters such as "|" or "." must be
        // escaped. Blank pieces are skipped and the others go to DataTransUtil.getLongValue
        // untrimmed. Example: "1,,3" gives [1, 3].
        List<Long> result = new ArrayList<>();
        if (obj != null && obj.length() > 0) {
            String[] split = obj.split(step);
            if (split.length > 0) {
                for (String s : split) {
                    if ("".equals(s.trim())) {
                        continue;
                    }
                    result.add(DataTransUtil.getLongValue(s));
                }
            }
        }
        return result;
    }

    /**
     * Packs ids into comma-joined strings of at most 998 ids each, flushing a chunk when the 999th
     * id arrives. Example: 2000 ids give three strings holding 998, 998 and 4 ids; an empty list
     * gives an empty result.
     */
    public static List<String> transList(List<String> objIds){
        List<String> objIdsList = new ArrayList<>();
        String separator = "";
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for (String objId : objIds) {
            if (count == 998) {
                count = 0;
                separator = "";
                objIdsList.add(sb.toString());
                sb = new StringBuilder();
            }
            sb.append(separator).append(objId);
            separator = ",";
            count++;
        }
        if (sb.length() > 0) {
            objIdsList.add(sb.toString());
        }
        return objIdsList;
    }

    /**
     * 依据传入的所有带下级的节点，获取同步的目标节点（兼容引用节点）
     * 返回和参数中nodeList一一对应的Ids.任意元素存在公共节点ID,返回公共节点id代替。全部元素不存在公共节点ID则返回元素本身id
     * @param nodeList
     * @param user
     * @return
     */
    public List<Long> getPubOperatorNodeIds(List<WfpNodeBaseEntity> nodeList, WeaUser user) {
        // Each node maps on its own to its public node id when that is positive, otherwise to its
        // own id. The result therefore lines up index by index with nodeList and may mix both
        // kinds of id.
        List<Long> newNodeIds = new ArrayList<>();
        for (WfpNodeBaseEntity entity : nodeList) {
            long nodeId = entity.getPublicNodeId() > 0 ? entity.getPublicNodeId() : entity.getId();
            newNodeIds.add(nodeId);
        }
        return newNodeIds;
    }

    /**
     * 获取节点大类的经办信息（页面上看到的tab）
     * @param entity
     * @param operatorGroup
     * @param needOperator 是否需要经办信息
     * @return
     */
    public List<Map<String, Object>> getOperatorGroupList(WfpNodeBaseEntity entity, Map<Long, List<OperatorGroupEntity>> operatorGroup, WeaUser user, boolean needOperator) {
        List<Map<String, Object>> result = new ArrayList<>();
        // Groups are looked up under the public node id when the node has one, so a node that
        // refers to a public node lists that node's groups.
        long nodeId = entity.getPublicNodeId() > 0 ? entity.getPublicNodeId() : entity.getId();

        List<OperatorGroupEntity> groupEntityList = operatorGroup.getOrDefault(nodeId, new ArrayList<>());
        Map<Long, List<OperatorSetInfoDto>> groupMap = new HashMap<>();
        // Operator details for all groups are fetched in one service call keyed by group id;
        // without needOperator each group map holds only its id and name.
        if(needOperator){
            List<Long> groupIds = groupEntityList.stream().map(item -> item.getId()).collect(Collectors.toList());
            groupMap = ServiceUtil.getService(OperatorConfigServiceImpl.class, user).getOperatorGroupListInfoStr(groupIds, nodeId, user.getUserId());
        }

        for (OperatorGroupEntity groupEntity : groupEntityList) {
            Map<String, Object> operateGroup = new HashMap<>();
            operateGroup.put("id", groupEntity.getId() + "");
            operateGroup.put("name", groupEntity.getGroupName());
            if (needOperator) {
                List<Map<String, Object>> operatorList = new ArrayList<>();
                List<OperatorSetInfoDto> operatorDtoList = groupMap.get(groupEntity.getId());
                if (operatorDtoList != null) {
                    for (OperatorSetInfoDto dto : operatorDtoList) {
                        Map<String, Object> operator = new HashMap<>();
                        String operateGroupSet = DataTransUtil.null2String(dto.getGroupType());
                        String itemName = DataTransUtil.null2String(dto.getItemName()).trim();
                        // A non-blank item name is appended to the group type after a full-width
                        // colon. Example: group type "TypeA" with item "X" gives "TypeA：X".
                        if(!"".equals(itemName)){
                            operateGroupSet = operateGroupSet + "："+ itemName ;
                        }
                        operator.put("operateGroupSet", operateGroupSet);
                        operator.put("operateLevel", DataTransUtil.null2String(dto.getItemLevel()));
                        operator.put("sign", DataTransUtil.null2String(dto.getSignOrderCN()));
                        operator.put("condition", DataTransUtil.null2String(dto.getConditionInfo("<br>")));
                        operator.put("orders", DataTransUtil.null2String(dto.getOrders()));
                        boolean isOpen = false;
                        Map<String, Object> otherParam = dto.getOtherParam();
                        if(otherParam != null){
                            // enable is true only when otherParam carries an isOpen whose string
                            // form is exactly "true"; a missing otherParam means disabled.
                            isOpen = "true".equals(DataTransUtil.null2String(otherParam.get("isOpen")));
                        }
                        operator.put("enable", BoolTransUtil.booleanToString(isOpen)); // 开启关闭状态
                        operatorList.add(operator);
                    }
                }
                operateGroup.put("operatorList", operatorList);
            }
            result.add(operateGroup);
        }
        return result;
    }


}
