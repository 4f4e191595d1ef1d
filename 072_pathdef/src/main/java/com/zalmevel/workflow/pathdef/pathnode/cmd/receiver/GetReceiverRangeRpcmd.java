/*
 * Loads the receiver-range rule for one workflow node and scene and turns it into an RPC result.
 * execute first resolves the node id for the scene. It then reads the main rule, by the given
 * commonId for three scenes or by workflow, node and scene for all others. When the main rule's
 * modetype is 0, its mode-0 detail rows are attached directly. Otherwise each advanced row under
 * the rule is loaded in creation order with its own mode-1 detail rows, plus operator rows when
 * modetype is 1. Detail and operator rows both get their multi-select values for object types 10
 * to 14, and job ids for type 14.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpOperatotRangeDtRpcDto;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeAdvanceRpcDto;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeDtRpcDto;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpOperatorRangeDtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeDtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.OperatorRangeDtDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeAdDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDtDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取接收人规则服务
 *
 */
public class GetReceiverRangeRpcmd extends AbstractCommonCommand<WfpReceiverRangeRpcDto> {

    /***
     * 工作流流程id
     */
    private long workflowId;

    /***
     * 流程节点id
     */
    private long nodeId;

    /***
     * 接收人规则所属场景
     */
    private ReceiverRangeSceneEnum scene;

    @Autowired
    private ReceiverRangeDao receiverRangeDao;

    @Autowired
    private ReceiverRangeAdDao receiverRangeAdDao;

    @Autowired
    private ReceiverRangeDtDao receiverRangeDtDao;

    @Autowired
    private OperatorRangeDtDao operatorRangeDtDao;

    /**
     * Primary key of the main rule; it is the lookup key only in the ASSIGN_FLOW_ALONE,
     * ADD_OPERATOR and LAYOUT_SIGN_SHOW scenes, and execute shadows it with a local of the same
     * name.
     */
    private long commonId;

    @Autowired
    private WfpReceiverRangeUtil wfpReceiverRangeUtil;

    /**
     * <p> 无业务日志上下文</p>
     *
     * @return
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * user is stored in the inherited field that execute and getReceiverList read for the tenant
     * key and pass to MultiDataUtilNew.
     */
    public GetReceiverRangeRpcmd(long workflowId, long nodeId, ReceiverRangeSceneEnum scene,
                                 WeaUser user, long commonId) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.scene = scene;
        this.user = user;
        this.commonId = commonId;
    }


    /**
     * <p> 获取接收人规则</p>
     *
     * @param commandContext 命令执行上下文
     * @return
     */
    @Override
    public WfpReceiverRangeRpcDto execute(CommandContext commandContext) {
        // nodeId is overwritten before the result is built, so the returned ids and every later
        // lookup use the resolved node id, not the one passed in.
        nodeId = wfpReceiverRangeUtil.getNodeIdByScene(scene, workflowId, nodeId);
        // The result is created before any checks, so every path returns a non-null object that
        // carries at least the workflow and node ids.
        WfpReceiverRangeRpcDto result = new WfpReceiverRangeRpcDto(workflowId, nodeId);

        // The node-id check runs on the resolved id; if any check fails, the bare result is
        // returned without touching the DAOs.
        if (workflowId > 0 && nodeId > 0 && scene != null && user != null) {
            WfpReceiverRangeEntity mainEntity = null;
            // Scenes that carry their own rule id look it up by primary key; all other scenes look
            // it up by workflow, node, scene code and tenant.
            if (scene == ReceiverRangeSceneEnum.ASSIGN_FLOW_ALONE || scene == ReceiverRangeSceneEnum.ADD_OPERATOR
                        || scene == ReceiverRangeSceneEnum.LAYOUT_SIGN_SHOW) {
                mainEntity = receiverRangeDao.selectById(this.commonId, user.getTenantKey());
            } else {
                mainEntity = receiverRangeDao.getRangeInfo(workflowId, nodeId, scene.getCode(), user.getTenantKey());
            }

            if (mainEntity == null) {
                return result;
            }
            // copyProperties fills the fields with matching names; the four setters after it then
            // set the three flags as booleans from BoolTransUtil and the scene as its enum code.
            BeanUtils.copyProperties(mainEntity, result);
            result.setIsopen(BoolTransUtil.toBool(mainEntity.getIsopen()));
            result.setAllowOperator(BoolTransUtil.toBool(mainEntity.getAllowOperator()));
            result.setLimitOperatorRange(BoolTransUtil.toBool(mainEntity.getLimitOperatorRange()));
            result.setScene(mainEntity.getScene().getCode());
            // For ADD_OPERATOR, a rule that is not open returns only its main fields, and neither
            // detail list is set.
            if (scene == ReceiverRangeSceneEnum.ADD_OPERATOR && !result.getIsopen()) {
                return result;
            }

            List<WfpReceiverRangeDtRpcDto> receiverRangeDtRpcDtoList;
            int modetype = mainEntity.getModetype();
            // For the key-lookup scenes this equals the field; for the other scenes it is the id
            // found by the node query, and it is the parent id for all child reads below.
            long commonId = mainEntity.getId();
            // modetype 0 fills receiverRangeList; any other value fills receiverRangeAdList
            // instead, so only one of the two lists is set.
            if (modetype == 0) {
                receiverRangeDtRpcDtoList = getReceiverList(commonId, 0);
                result.setReceiverRangeList(receiverRangeDtRpcDtoList);
            } else {
                List<WfpReceiverRangeAdvanceRpcDto> receiverRangeAdList = new ArrayList<>();

                // Advanced rows must match the tenant, delete_type 0, the main rule id and the
                // requested scene; ascending create_time returns them in the order they were
                // created.
                QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("tenant_key", user.getTenantKey());
                queryWrapper.eq("delete_type", 0);
                queryWrapper.eq("common_id", commonId);
                queryWrapper.eq("scene", scene.getCode());
                queryWrapper.orderByAsc("create_time");
                List<Map<String, Object>> mainEntityList = receiverRangeAdDao.getRangeInfoList(null, queryWrapper);
                for (Map<String, Object> mainAdEntity : mainEntityList) {
                    WfpReceiverRangeAdvanceRpcDto receiverRangeAdvanceRpcDto = new WfpReceiverRangeAdvanceRpcDto();
                    // Map rows are untyped, so the id is converted through DataTransUtil before it
                    // is used as a parent key.
                    long mainId = DataTransUtil.getLongValue(mainAdEntity.get("id"));

                    // Mode 1 asks for detail rows whose parent is this advanced row, not the main
                    // rule.
                    List<WfpReceiverRangeDtRpcDto> receiverList = getReceiverList(mainId, 1);
                    receiverRangeAdvanceRpcDto.setReceiverRangeList(receiverList);

                    //操作者可选规则暂时也在此加载
                    List<WfpOperatotRangeDtRpcDto> operatotRangeDtRpcDtoList = new ArrayList<>();

                    // Operator rows are read only when modetype is exactly 1; any other non-zero
                    // modetype gives each advanced row an empty operator list.
                    if (modetype == 1) {
                        List<WfpOperatorRangeDtEntity> operatorRangeList = operatorRangeDtDao.getRangeInfoListByMianId(mainId, user.getTenantKey());
                        for (WfpOperatorRangeDtEntity operatorRangeDtEntity : operatorRangeList) {
                            int objtype = operatorRangeDtEntity.getObjtype();
                            WfpOperatotRangeDtRpcDto operatotRangeDtRpcDto = new WfpOperatotRangeDtRpcDto();

                            BeanUtils.copyProperties(operatorRangeDtEntity, operatotRangeDtRpcDto);
                            // For types 10 to 14 the selected object ids live in the multi-data
                            // store under multiKey and replace the copied objValue.
                            if (needHandleMultiData(objtype)) {
                                List<Long> values = MultiDataUtilNew.getData(operatorRangeDtEntity.getMultiKey(), MultiDataSceneEnum.WFP_OPERATOR_RANGE, user);
                                operatotRangeDtRpcDto.setObjValue(values);
                            }

                            //岗位
                            if (objtype == 14) {
                                List<Long> values = MultiDataUtilNew.getData(operatorRangeDtEntity.getMultiJobKey(), MultiDataSceneEnum.WFP_OPERATOR_RANGE_JOB, user);
                                operatotRangeDtRpcDto.setJobIds(values);
                            }
                            operatotRangeDtRpcDtoList.add(operatotRangeDtRpcDto);
                        }
                    }
                    receiverRangeAdvanceRpcDto.setOperatotRangeDtRpcDtoList(operatotRangeDtRpcDtoList);
                    receiverRangeAdList.add(receiverRangeAdvanceRpcDto);
                }
                result.setReceiverRangeAdList(receiverRangeAdList);
            }
        }

        return result;
    }

    // 是否需要获取数据范围的多选数据
    private boolean needHandleMultiData(int objtype) {
        // Inclusive range 10 to 14: for example 12 returns true, while 9 and 15 return false.
        return objtype == 10 || objtype == 11 || objtype == 12 || objtype == 13 || objtype == 14;
    }

    /**
     * mainId is the main rule id when modetype is 0, or an advanced row id when it is 1. The mode
     * is passed to the DAO to tell which kind of parent is meant, and an empty DAO result gives an
     * empty list.
     */
    private List<WfpReceiverRangeDtRpcDto> getReceiverList(long mainId, int modetype) {
        List<WfpReceiverRangeDtRpcDto> receiverRangeDtRpcDtoList = new ArrayList<>();
        List<WfpReceiverRangeDtEntity> receiverList = receiverRangeDtDao.getRangeInfoListByMainId(mainId, modetype, user.getTenantKey());
        for (WfpReceiverRangeDtEntity receiverRangeDtEntity : receiverList) {
            int objtype = receiverRangeDtEntity.getObjtype();
            WfpReceiverRangeDtRpcDto receiverRangeDtRpcDto = new WfpReceiverRangeDtRpcDto();

            // objValue and jobIds are set after the bean copy, so they replace anything copied
            // from the entity for the matching object types.
            BeanUtils.copyProperties(receiverRangeDtEntity, receiverRangeDtRpcDto);
            if (needHandleMultiData(objtype)) {
                List<Long> values = MultiDataUtilNew.getData(receiverRangeDtEntity.getMultiKey(), MultiDataSceneEnum.WFP_RECEIVER_RANGE,user);
                receiverRangeDtRpcDto.setObjValue(values);
            }

            //岗位
            if (objtype == 14) {
                List<Long> values = MultiDataUtilNew.getData(receiverRangeDtEntity.getMultiJobKey(), MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB,user);
                receiverRangeDtRpcDto.setJobIds(values);
            }
            receiverRangeDtRpcDtoList.add(receiverRangeDtRpcDto);
        }

        return receiverRangeDtRpcDtoList;
    }


}
