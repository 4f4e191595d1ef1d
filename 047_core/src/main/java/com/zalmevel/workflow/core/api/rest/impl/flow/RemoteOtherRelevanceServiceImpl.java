/*
 * Lists the file ids attached to a workflow request's form data for a remote relevance lookup.
 * queryFormFileObjIds validates the ids, then asks getDataId for the form data row through the
 * request's related form. It then fetches that row's file ids through WfWeaFormService, and any
 * gap along the way yields an empty list.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.teams.domain.relevance.RemoteOtherRelevanceService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_RemoteOtherRelevanceServiceImpl")
public class RemoteOtherRelevanceServiceImpl implements RemoteOtherRelevanceService {
    private static Logger log = LoggerFactory.getLogger(RemoteOtherRelevanceServiceImpl.class);

    @Autowired
    private WfWeaFormService wfWeaFormService;

    /**
     * 查询流程添加的文件
     */
    @Override
    public List<Long> queryFormFileObjIds(Long requestId, Long userId, String type, Map<Object, Object> key) {

        List<Long> formIds = null;
        // Both ids must be non-null and positive; otherwise the call only logs and falls through
        // to the empty list.
        if (Objects.nonNull(requestId) && Objects.nonNull(userId) && requestId > 0 && userId > 0) {
            long dataId = getDataId(requestId, userId);
            Set<Long> fileIds = null;
            // A data id of 0 means no related form, no data row or a failed lookup, so the file
            // query is skipped.
            if (dataId > 0) {
                fileIds = wfWeaFormService.getFileIdsByDataID(dataId, 1L,  OrgUtil.getUser(userId));
            }
            if (Objects.nonNull(fileIds)) {
                formIds = fileIds.stream().collect(Collectors.toList());
            } else {
                log.info("requestId:{},userId:{},dataId:{},set:null", requestId, userId, dataId);
            }
        } else {
            log.info("requestId:{},userId:{}", requestId, userId);
        }

        // Callers never receive null.
        if (Objects.isNull(formIds)) {
            formIds = new ArrayList<>();
        }
        return formIds;
    }

    /**
     * Looks up in two steps: first the related form id for the request, then the data id within
     * that form. Any exception is logged and turned into 0, and the sharding key is cleared in
     * finally.
     */
    private long getDataId(Long requestId, Long userId) {
        long dataId = 0L;
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            DataRelateServiceImpl dataRelateService = ServiceUtil.getService(DataRelateServiceImpl.class);
            long relateFormId = dataRelateService.getRelateFormIdByRequestId(requestId, OrgUtil.getUser(userId));
            if (relateFormId > 0) {
                dataId = dataRelateService.getFormDataId(requestId, relateFormId, OrgUtil.getUser(userId));
            }
        } catch (Exception e) {
            log.error("-----> 获取dataId 异常,requestId = {},userId = {}", requestId, userId, e);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return dataId;
    }
}
