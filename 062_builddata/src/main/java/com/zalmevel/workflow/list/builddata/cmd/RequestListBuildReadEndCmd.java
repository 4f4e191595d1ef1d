package com.zalmevel.workflow.list.builddata.cmd;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.dto.list.builddata.WflBuildReadEndDto;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateDoneEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateDoneDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestListBuildReadEndCmd extends AbstractRequestListBuildDataCmd<WflBuildReadEndDto> {

    /**
     * Used only in the done branch of execute, to find which user master ids already have an
     * operate-done record.
     */
    @Autowired
    private WfcOperateDoneDao wfcOperateDoneDao;
    /**
     * Always a one-element list holding the constructor's request id, so every query here is
     * scoped to that single request.
     */
    private List<Long> buildRequestid;
    private List<Long> useridList;

    public RequestListBuildReadEndCmd(WorkflowEvent eventType, long requestId, List<Long> useridList,
                                      Map<String, Object> customPropertiesMap, WeaUser user) {
        this.eventType = eventType;
        this.buildRequestid = Collections.singletonList(requestId);
        // A null user list becomes empty, so execute returns an empty DTO instead of querying with
        // no users.
        this.useridList = useridList == null ? new ArrayList<>() : useridList;
        this.customPropertiesMap = customPropertiesMap;
        this.user = user;
    }

    @Override
    public WflBuildReadEndDto execute(CommandContext commandContext) {
        WflBuildReadEndDto wflBuildReadEndDto = new WflBuildReadEndDto();
        // Both inputs must be non-empty; for example requestId 12 with no user ids returns a DTO
        // with all three lists unset.
        if (ObjectUtil.isEmpty(this.buildRequestid) || ObjectUtil.isEmpty(this.useridList)) {
            return wflBuildReadEndDto;
        }
        RequestListBuildDataEntity buildDataEntity = new RequestListBuildDataEntity(this.buildRequestid, this.useridList,
            this.user.getTenantKey());
        List<RequestBuildDataCidEntity> oldCidList = this.requestListBuildDataDao.getBuildCidList(buildDataEntity);

        // The first row seen for each ruKey wins and later rows with the same key are dropped, so
        // the query's row order decides which isremark counts; HashMap iteration then makes the
        // order of the result lists unspecified.
        Map<String,RequestBuildDataCidEntity> needBuildCidMap = new HashMap<>();
        for (RequestBuildDataCidEntity cidEntity : oldCidList) {
            if (!needBuildCidMap.containsKey(cidEntity.getRuKey())) {
                needBuildCidMap.put(cidEntity.getRuKey(),cidEntity);
            }
        }
        List<RequestBuildDataCidEntity> buildCidList = new ArrayList<>(needBuildCidMap.values());

        List<RequestBuildDataCidEntity> doneBuildDataList = buildCidList.stream().filter(buildEntity -> buildEntity.getIsremark() >= 100).collect(Collectors.toList());
        List<RequestBuildDataCidEntity> todoBuildDataList = buildCidList.stream().filter(buildEntity -> buildEntity.getIsremark() < 100).collect(Collectors.toList());



        if (doneBuildDataList.size()>0) {
            List<Long> userMasterIdList = doneBuildDataList.stream().map(RequestBuildDataCidEntity::getUserMasterId).collect(Collectors.toList());
            /*
            * 根据以下四条数据查询相应的批量操作数据
            * module = :module and request_id = :requestId and user_master_id = :userMasterId and delete_type = :deleteType
            * */
            WfcOperateDto queryDto = new WfcOperateDto();
            queryDto.setModule(ModuleUtil.getModule());
            queryDto.setTenantKey(this.user.getTenantKey());
            queryDto.setDeleteType(0);
            queryDto.setRequestIdList(this.buildRequestid);
            queryDto.setUserMasterIdList(userMasterIdList);
            // The DAO is called with null as its first argument and the four conditions in
            // queryDto.
            List<WfcSimpleOperateDoneEntity> wfcSimpleOperateDoneEntities = this.wfcOperateDoneDao.selectListOperateDoneByCondition(null, queryDto);
            List<Long> doneUserMasterIdList = wfcSimpleOperateDoneEntities.stream().map(WfcSimpleOperateEntity::getUserMasterId).collect(Collectors.toList());
            List<Long> doneUsers = userMasterIdList.stream().filter(item -> doneUserMasterIdList.contains(item)).collect(Collectors.toList());
            List<Long> todoUsers = userMasterIdList.stream().filter(item -> !doneUserMasterIdList.contains(item)).collect(Collectors.toList());
            // Users past done in the build rows but without a done record are reported for
            // recalculation.
            if (todoUsers!=null && todoUsers.size()>0) {
                wflBuildReadEndDto.setCalcBuildUserIdList(todoUsers);
            }
            if (doneUsers!=null && doneUsers.size()>0) {
                wflBuildReadEndDto.setDoneReadEndUserIdList(doneUsers);
            }
        }
        if (todoBuildDataList.size()>0) {
            wflBuildReadEndDto.setTodoReadEndUserIdList(todoBuildDataList.stream().map(RequestBuildDataCidEntity::getUserMasterId).collect(Collectors.toList()));
        }

        return wflBuildReadEndDto;
    }
}
