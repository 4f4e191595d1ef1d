/*
 * Builds the public-API form of request list rows, one output per input row, in input order. Flags
 * in the result DTO decide which extra data is attached: current nodes, un-operators, form field
 * values, and workflow and type names. Each is fetched in bulk before the row loop into a map that
 * starts empty, so a skipped or failed fetch just leaves the matching fields unset. The loop then
 * copies row fields, computes a read mark, builds PC and app links and picks each row's entries
 * out of those maps. Rows whose datasrc is 3 are treated as external data.
 */
package com.zalmevel.workflow.list.util.adapter.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListReadMarkEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListResultDataDto;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorResDto;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListInfoPAEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListFormDataEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSysInfoEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListReadMarkUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.adapter.RequestListResultHandleAdapter;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.unoperator.service.RequestUnOperatorService;
import com.zalmevel.workflow.unoperator.service.impl.RequestUnOperatorServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListResultPAHandlerAdapter implements RequestListResultHandleAdapter<List<RequestListInfoPAEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(RequestListResultPAHandlerAdapter.class);

    /**
     * Resolves the un-operator service for the given user through ServiceUtil. It is called once
     * per handleResult, only when un-operators are requested.
     */
    private RequestUnOperatorService getUnOperatorService(WeaUser user) {
        return (RequestUnOperatorService) ServiceUtil.getService(RequestUnOperatorServiceImpl.class, user);
    }

    @Override
    public List<RequestListInfoPAEntity> handleResult(List<RequestListDataApiEntity> dataApiEntityList, WeaUser user) {
        // Delegates with a newly built result DTO, so which enrichments run depends only on that
        // DTO's default flags.
        return handleResult(dataApiEntityList, new RequestListResultDataDto(), user);
    }

    @Override
    public List<RequestListInfoPAEntity> handleResult(List<RequestListDataApiEntity> dataApiEntityList, RequestListResultDataDto resultDataDto, WeaUser user) {
        // A null or empty input returns an immutable empty list before any service call is made.
        if (dataApiEntityList == null || dataApiEntityList.size() == 0) {
            return Collections.emptyList();
        }
        // These three lists run parallel to the input, with the same order and length, and
        // duplicates are kept. requestIdList drives the bulk node and un-operator lookups.
        List<Long> requestIdList = dataApiEntityList.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        List<Long> workflowIdList = dataApiEntityList.stream().map(RequestListDataEntity::getWorkflowid).collect(Collectors.toList());
        List<Long> workflowTypeList = dataApiEntityList.stream().map(RequestListDataEntity::getWorkflowtype).collect(Collectors.toList());
        // Computed once per call and passed into every row's read-mark calculation.
        int overtimeMarkViewRule = RequestListDimensionUtil.showOverSet(user);
        // Starts as an empty map, so the containsKey check in the loop simply fails when current
        // nodes were not requested. A null resultDataDto skips every enrichment in the same way.
        Map<Long, List<WfpNodeBaseEntity>> currentNodeInfo = new HashMap<>();
        if (resultDataDto != null && resultDataDto.isNeedCurrentNode()) {
            currentNodeInfo = RequestListDataUtil.getCurrentNodeInfo(requestIdList, user);
        }

        Map<String, UnOperatorResDto> unOperatorsList = new HashMap<>();
        // Un-operators are fetched only when the DTO, its un-operator parameter and that
        // parameter's need flag are all present and set.
        if (resultDataDto != null && resultDataDto.getUnOperatorParam() != null && resultDataDto.getUnOperatorParam().isNeedUnOperators()) {
            //默认分页取7个未操作者；需要全部数据时不分页
            int unOperatorSize = 7;
            boolean pageAble = true;
            // Asking for all un-operators turns paging off, so the size of 7 no longer limits the
            // result.
            if (resultDataDto.getUnOperatorParam().isNeedAllUnOperators()) {
                pageAble = false;
            }
            // This start time is used only to log how long the un-operator fetch took.
            long beforeUnOperator = System.currentTimeMillis();
            logger.info("对外接口获取未操作者信息：入参：userid:{}，UnOperatorParam:{},size:{},pageAble:{},tenantKey:{}",
                user.getUserId(), JSONObject.toJSONString(resultDataDto.getUnOperatorParam()), unOperatorSize, pageAble, user.getTenantKey());
            // A non-empty type list selects the type-filtered service call. Otherwise un-operators
            // of every type are fetched. Both calls pass the same size, paging, 3 and false
            // arguments.
            if (!CollectionUtils.isEmpty(resultDataDto.getUnOperatorParam().getTypeList())) {
                unOperatorsList = getUnOperatorService(user).getUnOperatorByType(requestIdList, unOperatorSize, pageAble, 3, resultDataDto
                    .getUnOperatorParam().getTypeList(), false);
            } else {
                unOperatorsList = getUnOperatorService(user).getUnOperator(requestIdList, unOperatorSize, pageAble, 3, false);
            }
            logger.info("对外接口获取到的未操作者信息耗时：{}，unOperatorsList:{}", (System.currentTimeMillis() - beforeUnOperator), JSONObject.toJSONString(unOperatorsList));
        }
        // Filled only when form details are requested. Rows without an entry get null formDatas.
        Map<Long, RequestListFormDataEntity> formDataMap = new HashMap<>();
        if (resultDataDto != null && resultDataDto.isNeedFormDetail()) {
            // Groups request ids by workflow id so form values are fetched once per workflow. For
            // example, rows (wf 10, req 1), (wf 10, req 2) and (wf 20, req 3) give {10:[1,2],
            // 20:[3]}, which means two calls.
            Map<Long, List<Long>> wfIdAndReqIdMap = new HashMap<>();
            for (RequestListDataApiEntity dataApiEntity : dataApiEntityList) {
                List<Long> reqIdList = wfIdAndReqIdMap.computeIfAbsent(dataApiEntity.getWorkflowid(), k -> new ArrayList<>());
                reqIdList.add(dataApiEntity.getRequestid());
            }

            wfIdAndReqIdMap.forEach((wfId, reqIdList) -> {
                List<RequestListFormDataEntity> formFieldValue = RequestListDataUtil.getFormFieldValue(reqIdList, wfId, user);
                formFieldValue.forEach(item -> {
                    // Items whose formDatas is null are not stored, so those rows end up with null
                    // formDatas, the same as rows with no form data.
                    if (item.getFormDatas() != null) {
                        formDataMap.put(item.getRequestid(), item);
                    }
                });
            });
        }

        //处理外部数据
        List<RequestListDataApiEntity> ofsDatas = dataApiEntityList.stream().filter(child -> child.getDatasrc() == 3).collect(Collectors.toList());
        // The external rows are those with datasrc 3. Their workflow ids and type ids feed the
        // external-system name lookups below.
        List<Long> ofsWorkflowIds = ofsDatas.stream().map(RequestListDataEntity::getWorkflowid).collect(Collectors.toList());
        List<Long> ofsWorkflowTypes = ofsDatas.stream().map(RequestListDataEntity::getWorkflowtype).collect(Collectors.toList());
        Map<Long, String> workflownameMap = new HashMap<>();
        Map<Long, String> workflowTypeName = new HashMap<>();
        // Everything in this try block shares one catch. If a later step throws, the names loaded
        // by earlier steps stay in place. For example, a failure in the type-name lookup keeps the
        // workflow names but leaves workflowTypeName empty.
        if (resultDataDto != null && resultDataDto.isNeedWfNames()) {
            try {
                workflownameMap = RequestListDataUtil.getWorkflowNameMap(workflowIdList, user);
                if (!CollectionUtils.isEmpty(ofsWorkflowIds)) {
                    // The external names are merged over the internal ones, so an id found in both
                    // keeps the external name. Duplicate workflow ids in the returned list make
                    // toMap throw, and that exception ends up in the catch below.
                    Map<Long, String> ofsWorkflowNameMap = OfsDataUtil.getOfsMuliFlowNameByWfIds(ofsWorkflowIds, user).stream().collect(Collectors
                        .toMap(RequestIutWorkflowEntity::getWorkflowId, RequestIutWorkflowEntity::getWorkflowName));
                    //合并结果
                    workflownameMap.putAll(ofsWorkflowNameMap);
                }
                // Type names are keyed by workflowtype. For external rows, workflowtype is looked
                // up as a system id and mapped to the system's full name.
                workflowTypeName = RequestListDataUtil.getWorkflowTypeNameMap(workflowTypeList, user);
                if (!CollectionUtils.isEmpty(ofsWorkflowTypes)) {
                    Map<Long, String> ofsWorkflowTypeName = OfsDataUtil.getOfsMuliSysNameBySysId(ofsWorkflowTypes, user).stream().collect(Collectors
                        .toMap(RequestIutSysInfoEntity::getSysId, RequestIutSysInfoEntity::getSysFullName));
                    //合并结果
                    workflowTypeName.putAll(ofsWorkflowTypeName);
                }
            } catch (Exception e) {
                // The error is logged and processing goes on. Rows whose ids are missing from the
                // name maps are returned with no workflow or type name.
                logger.error("获取审批流、类型名称失败", e);
            }
        }

        List<RequestListInfoPAEntity> listInfoPaEntityList = new ArrayList<>(dataApiEntityList.size());
        for (RequestListDataApiEntity dataApiEntity : dataApiEntityList) {
            // The creator is resolved once per row, by the creater id.
            WeaUser creator = OrgUtil.getUser(dataApiEntity.getCreater());

            RequestListInfoPAEntity infoPaEntity = new RequestListInfoPAEntity(dataApiEntity.getRequestid(), dataApiEntity.getRequestname(),
                dataApiEntity.getFlowstatus(), dataApiEntity.getCreater(), creator.getUserName(), dataApiEntity.getCreatorsubcom(), dataApiEntity.getCreatordept(),
                dataApiEntity.getCreatedatetime(), dataApiEntity.getReceivedatetime(), dataApiEntity.getRequestmark(), dataApiEntity.getViewdatetime(),
                dataApiEntity.getIsbereject(), dataApiEntity.getIsprocessed(), dataApiEntity.getBeagentuserid(), dataApiEntity.getOperatedatetime());

            // The read mark combines the row's view time, last common time, feedback, processed
            // and remark state, the owning user and the minimum overtime with the per-user
            // overtime rule. Only the mark's code is exposed.
            RequestListReadMarkEnum readMark = RequestListReadMarkUtil.getReadMark(user, dataApiEntity.getRequestid(), dataApiEntity.getViewdatetime(),
                dataApiEntity.getLastCommonDateTime(), dataApiEntity.getLastfeedbackoperator(), dataApiEntity.getNeedwfback(), dataApiEntity.getIsprocessed(),
                dataApiEntity.getIsremark(), dataApiEntity.getUserid(), overtimeMarkViewRule, dataApiEntity.getMinOverDateTime());
            infoPaEntity.setReadMark(readMark.getCode());

            infoPaEntity.setWorkflowid(dataApiEntity.getWorkflowid());
            infoPaEntity.setWorkflowType(dataApiEntity.getWorkflowtype());
            // A negative security level leaves secLevel at its default.
            if (dataApiEntity.getSeclevel() >= 0) {
                infoPaEntity.setSecLevel(dataApiEntity.getSeclevel());
            }
            // A missing id leaves workflowName unset, rather than setting it to null.
            if (workflownameMap.containsKey(dataApiEntity.getWorkflowid())) {
                infoPaEntity.setWorkflowName(workflownameMap.get(dataApiEntity.getWorkflowid()));
            }
            if (workflowTypeName.containsKey(dataApiEntity.getWorkflowtype())) {
                infoPaEntity.setWorkflowTypeName(workflowTypeName.get(dataApiEntity.getWorkflowtype()));
            }
            infoPaEntity.setMinoverTime(dataApiEntity.getMinOverDateTime());
            infoPaEntity.setPlanFinishDatetime(dataApiEntity.getPlanFinishDatetime());
            infoPaEntity.setTargetId(dataApiEntity.getTargetId());
            infoPaEntity.setBindKey(dataApiEntity.getBindKey());
            infoPaEntity.setTriggerSource(dataApiEntity.getTriggerSource());
            infoPaEntity.setModuleDataId(dataApiEntity.getModuleDataId());
            infoPaEntity.setBindValue(dataApiEntity.getBindValue());
            infoPaEntity.setBusinessData(dataApiEntity.getBusinessData());

            // The id is normalised with getLongValue because formDataMap is keyed by Long.
            infoPaEntity.setFormDatas(formDataMap.get(DataTransUtil.getLongValue(dataApiEntity.getRequestid())));

            //sdkModule模块、流程编码、requestcode和syscode
            infoPaEntity.setSdkModule(dataApiEntity.getModule());
            infoPaEntity.setWorkflowCode(dataApiEntity.getWorkflowCode());
            infoPaEntity.setRequestCode(dataApiEntity.getRequestCode());
            infoPaEntity.setSysCode(dataApiEntity.getSysCode());

            //处理前端链接规则：外部数据用requestCode，其余用requestid
            int dataSrc = dataApiEntity.getDatasrc();
            // Both links take an empty parameter map and the row's module. Only the id passed in
            // differs between external and other rows.
            if (dataSrc == 3) {
                infoPaEntity.setPcUrl(RequestListUtil.getFlowPagePcUrlBySdkModule(DataTransUtil.null2String(infoPaEntity.getRequestCode()), Collections.emptyMap(),
                    dataApiEntity.getModule()));
                infoPaEntity.setAppUrl(RequestListUtil.getFlowPageAppUrlBySdkModule(DataTransUtil.null2String(infoPaEntity.getRequestCode()), Collections.emptyMap(),
                    dataApiEntity.getModule()));
            } else {
                infoPaEntity.setPcUrl(RequestListUtil.getFlowPagePcUrlBySdkModule(infoPaEntity.getRequestid(), Collections.emptyMap(), dataApiEntity.getModule()));
                infoPaEntity.setAppUrl(RequestListUtil.getFlowPageAppUrlBySdkModule(infoPaEntity.getRequestid(), Collections.emptyMap(), dataApiEntity.getModule()));
            }
            // The un-operator map is keyed by the request id as a String, so the Long id is
            // converted before lookup. A key that maps to null gets an empty UnOperatorResDto.
            if (unOperatorsList.containsKey(DataTransUtil.null2String(dataApiEntity.getRequestid()))) {
                infoPaEntity.setUnOperators(Optional.ofNullable(unOperatorsList.get(DataTransUtil.null2String(dataApiEntity.getRequestid()))).orElse(new UnOperatorResDto()));
            }

            // The node map is keyed by the Long request id directly. A key that maps to null gets
            // an empty list.
            if (currentNodeInfo.containsKey(dataApiEntity.getRequestid())) {
                infoPaEntity.setCurrentNodeInfo(Optional.ofNullable(currentNodeInfo.get(dataApiEntity.getRequestid())).orElse(new ArrayList<>()));
            }

            //流程结束时间
            infoPaEntity.setFinishDateTime(dataApiEntity.getFinishdatetime());

            listInfoPaEntityList.add(infoPaEntity);
        }
        return listInfoPaEntityList;
    }
}
