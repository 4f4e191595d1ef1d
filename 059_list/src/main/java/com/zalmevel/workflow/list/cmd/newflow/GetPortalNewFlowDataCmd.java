/*
 * Builds the portal's new-flow widget data for one data type code. execute picks the personal or
 * team source from that code and fetches candidate flows by remote call with optional id and type
 * filters. It then narrows them to collected or frequently used flows, or keeps them all, and
 * converts each flow to a PortalNewFlowDataEntity with client filtering. Collected and frequently
 * used lists come from RequestListNewFlowUtil using the user's SDK settings. The result always
 * carries the requested code and the personal-approve switch; data stays unset for a code outside
 * the six handled types.
 */
package com.zalmevel.workflow.list.cmd.newflow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.newflow.NewFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpCreateClientTypeEnum;
import com.zalmevel.workflow.common.dto.newflow.ReqListNewFlowReqDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.newflow.PortalNewFlowDataEntity;
import com.zalmevel.workflow.common.entity.list.newflow.PortalNewFlowDataResult;
import com.zalmevel.workflow.common.entity.list.newflow.PortalNewFlowParamEntity;
import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCollectEntity;
import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class GetPortalNewFlowDataCmd extends AbstractCommand<PortalNewFlowDataResult> {

    /**
     * Request filters: the data type code, optional workflow ids and types, and a client control
     * flag; read by execute and again by transferWfpBaseInfo.
     */
    private PortalNewFlowParamEntity portalNewFlowParam;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    public GetPortalNewFlowDataCmd(PortalNewFlowParamEntity portalNewFlowParam, WeaUser user) {
        this.portalNewFlowParam = portalNewFlowParam;
        this.user = user;
    }

    @Override
    public PortalNewFlowDataResult execute(CommandContext commandContext) {
        int newFlowTypeCode = this.portalNewFlowParam.getNewFlowDataType();
        NewFlowTypeEnum newFlowType = NewFlowTypeEnum.getNewFlowTypeByCode(newFlowTypeCode);
        PortalNewFlowDataResult portalNewFlowDataResult = new PortalNewFlowDataResult();
        portalNewFlowDataResult.setNewFlowDataType(newFlowTypeCode);
        // Null filters become empty lists; each element is converted to Long through
        // DataTransUtil.getLongValue before being sent as a query filter.
        List<Long> workflowIds = this.portalNewFlowParam.getWorkflowIds() == null ? new ArrayList<>() : this.portalNewFlowParam.getWorkflowIds().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
        List<Long> workflowTypes = this.portalNewFlowParam.getWorkflowTypes() == null ? new ArrayList<>() : this.portalNewFlowParam.getWorkflowTypes().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());

        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("workflowIdList", workflowIds);
        otherParams.put("workflowTypeList", workflowTypes);
        // With neither ids nor types given, filterHide is added to the query; once either filter
        // is present it is left out.
        if (CollectionUtils.isEmpty(workflowIds) && CollectionUtils.isEmpty(workflowTypes)) {
            otherParams.put("filterHide", true);
        }

        // Personal types query path definitions owned by the user, with status "1" added to the
        // filters; team types below use the operator exclude list without that status entry.
        if (newFlowType == NewFlowTypeEnum.PERSONAL_COLLECTION || newFlowType == NewFlowTypeEnum.PERSONAL_USEDTODO || newFlowType == NewFlowTypeEnum.PERSONAL_FILTER) {
            otherParams.put("status", "1");
            List<WfpBaseInfoEntity> personalBaseInfoEntityList = this.wfpPathRest.getBaseInfoByBelongType(WfpBelongType.PERSONAL, user.getUserId(), otherParams);
            if (newFlowType == NewFlowTypeEnum.PERSONAL_USEDTODO) {
                portalNewFlowDataResult.setData(getUsedTodoWorkflowList(personalBaseInfoEntityList, OfsDataUtil.getSdkSetting(user)));
            } else if (newFlowType == NewFlowTypeEnum.PERSONAL_COLLECTION) {
                portalNewFlowDataResult.setData(getCollectWorkflowList(personalBaseInfoEntityList, OfsDataUtil.getSdkSetting(user)));
            } else {
                portalNewFlowDataResult.setData(this.transferWfpBaseInfo(personalBaseInfoEntityList, this.portalNewFlowParam));
            }
        } else if (newFlowType == NewFlowTypeEnum.COMPANY_USEDTODO || newFlowType == NewFlowTypeEnum.COMPANY_COLLECTION || newFlowType == NewFlowTypeEnum.COMPANY_FILTER) {
            List<WfpBaseInfoEntity> companyBaseInfoEntityList = this.operatorInfoRest.getCreateWorkflowExcludeListByUserId(user.getUserId(), WfpBelongType.COMPANY.getCode(), otherParams);
            if (newFlowType == NewFlowTypeEnum.COMPANY_USEDTODO) {
                portalNewFlowDataResult.setData(getUsedTodoWorkflowList(companyBaseInfoEntityList, OfsDataUtil.getSdkSetting(user)));
            } else if (newFlowType == NewFlowTypeEnum.COMPANY_COLLECTION) {
                portalNewFlowDataResult.setData(getCollectWorkflowList(companyBaseInfoEntityList, OfsDataUtil.getSdkSetting(user)));
            } else {
                portalNewFlowDataResult.setData(this.transferWfpBaseInfo(companyBaseInfoEntityList, this.portalNewFlowParam));
            }
        }

        // The personal-approve switch is fetched on every call, whatever the data type.
        boolean openPersonalApprove = this.wfpApplySetRest.personalApprove(user);
        portalNewFlowDataResult.setOpenPersonalApprove(openPersonalApprove);
        return portalNewFlowDataResult;
    }

    /**
     * Keeps only the flows the user has collected: the collected ids are fetched, then removeIf
     * drops the rest from the passed list in place, so the caller's list changes too. The order
     * follows the base list, not the collection; for example, base ids [3, 8, 11] with collected
     * [11, 3] leave [3, 11].
     */
    private List<PortalNewFlowDataEntity> getCollectWorkflowList(List<WfpBaseInfoEntity> wfpBaseInfoEntityList, WfpSdkShowSetRpcDTO mergeShowModule) {
        List<WorkflowCollectEntity> collectWorkflow = RequestListNewFlowUtil.getCollectWorkflow(user, new HashMap<>(), mergeShowModule);
        List<Long> workflowIdList = collectWorkflow.stream().map(WorkflowCollectEntity::getWorkflowid).collect(Collectors.toList());
        wfpBaseInfoEntityList.removeIf(item -> !workflowIdList.contains(item.getId()));
        return transferWfpBaseInfo(wfpBaseInfoEntityList, this.portalNewFlowParam);
    }

    /**
     * Returns up to twelve frequently used flows in the order of the count list, skipping ids
     * missing from the base list. Duplicate ids in the base list collapse, with the later entry
     * winning. Example: counts for ids [5, 9, 7] with base ids {5, 7} give [5, 7].
     */
    private List<PortalNewFlowDataEntity> getUsedTodoWorkflowList(List<WfpBaseInfoEntity> wfpBaseInfoEntityList, WfpSdkShowSetRpcDTO mergeShowModule) {
        List<WorkflowCountEntity> usedTodoWorkflowCountList = RequestListNewFlowUtil.getUsedTodoWorkflow(user, mergeShowModule);
        Map<Long, WfpBaseInfoEntity> wfpBaseInfoEntityMap = wfpBaseInfoEntityList.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> item, (key1, key2) -> key2));
        List<WfpBaseInfoEntity> usedTodoWorkflowList = new ArrayList<>(12);
        // The loop stops at twelve matches even if more counts remain; a shorter count list or
        // fewer matches yields fewer entries.
        for (int i = 0; i < usedTodoWorkflowCountList.size() && usedTodoWorkflowList.size() < 12; i++) {
            long workflowid = usedTodoWorkflowCountList.get(i).getWorkflowid();
            WfpBaseInfoEntity wfpBaseInfoEntity = wfpBaseInfoEntityMap.get(workflowid);
            if (wfpBaseInfoEntity != null) {
                usedTodoWorkflowList.add(wfpBaseInfoEntity);
            }
        }
        return this.transferWfpBaseInfo(usedTodoWorkflowList, this.portalNewFlowParam);
    }

    /**
     * Converts base info into portal entities; a null or empty list returns an immutable empty
     * list. A request DTO is built from the portal params so that
     * RequestListNewFlowUtil.clientCtrl can decide whether creation-client filtering applies.
     */
    private List<PortalNewFlowDataEntity> transferWfpBaseInfo(List<WfpBaseInfoEntity> wfpBaseInfoEntityList, PortalNewFlowParamEntity params) {
        if (!CollectionUtils.isEmpty(wfpBaseInfoEntityList)) {
            List<PortalNewFlowDataEntity> portalNewFlowDataEntityList = new ArrayList<>(wfpBaseInfoEntityList.size());
            // Holds every client type code defined by WfpCreateClientTypeEnum; under client
            // control, an entity whose computed create client is not among these is skipped.
            List<Integer> clientTypes = Arrays.stream(WfpCreateClientTypeEnum.values()).map(WfpCreateClientTypeEnum::getType).collect(Collectors.toList());
            ReqListNewFlowReqDto req = new ReqListNewFlowReqDto();
            req.setWfpBelongTypeCode(params.getNewFlowDataType());
            req.setClientCtrl(params.getClientCtrl());
            // A data type code equal to the PERSONAL belong code switches client control off by
            // setting it to 0 before clientCtrl is evaluated.
            if (DataTransUtil.getIntValue(req.getWfpBelongTypeCode()) == WfpBelongType.PERSONAL.getCode()) {
                req.setClientCtrl(0);
            }
            // The raw ids and types are copied into new lists without Long conversion; a null
            // filter becomes an empty list.
            req.setWorkflowIds(new ArrayList<>((Collection) Optional.ofNullable(params.getWorkflowIds()).orElse(new ArrayList<>())));
            req.setWorkflowTypeIds(new ArrayList<>((Collection) Optional.ofNullable(params.getWorkflowTypes()).orElse(new ArrayList<>())));
            boolean clientCtrl = RequestListNewFlowUtil.clientCtrl(req);
            for (WfpBaseInfoEntity wfpBaseInfoEntity : wfpBaseInfoEntityList) {
                // isMobile is not set on req in this method, so getCreateClient receives whatever
                // value the DTO starts with.
                int createClient = RequestListNewFlowUtil.getCreateClient(wfpBaseInfoEntity, req.getIsMobile());
                if (clientCtrl && !clientTypes.contains(createClient)) {
                    continue;
                }
                PortalNewFlowDataEntity portalNewFlowDataEntity = new PortalNewFlowDataEntity();
                portalNewFlowDataEntity.setWorkflowId(wfpBaseInfoEntity.getId());
                portalNewFlowDataEntity.setWorkflowName(wfpBaseInfoEntity.getWorkflowName());
                // The stored createClient is the entity's own value, not the one computed above
                // for filtering.
                portalNewFlowDataEntity.setCreateClient(wfpBaseInfoEntity.getCreateClient());
                portalNewFlowDataEntity.setCreateMobileShow(wfpBaseInfoEntity.getCreateMobileShow());
                portalNewFlowDataEntity.setCreatePcShow(wfpBaseInfoEntity.getCreatePcShow());
                portalNewFlowDataEntityList.add(portalNewFlowDataEntity);
            }
            return portalNewFlowDataEntityList;
        }
        return Collections.emptyList();
    }
}
