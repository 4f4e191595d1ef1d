/*
 * Lists or force-archives workflow requests for an administrator. execute first checks that the
 * user is an E10 system administrator. It then reads filters from params and queries one page of
 * matching requests. Unless the flowToEnd flag is set it returns that page; otherwise it passes
 * each row to RequestRuntimeServiceImpl.mandatoryArchiving. Every step writes into the shared data
 * map, which sends the parsed filters, total count, result flag and failed ids back as the
 * command's return value.
 */
package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 批量强制归档的实现
 */
public class BatchMandatoryArchivingCmd extends AbstractCommand<Map<String, Object>> {

    private static Logger logger = LoggerFactory.getLogger(BatchMandatoryArchivingCmd.class);
    /**
     * Returned on every exit path; the constructor seeds it with the raw params and the current
     * user's id and tenant, and later steps add the parsed filters, result and resultDesc.
     */
    private Map<String, Object> data = new HashMap<>();

    @Autowired
    private RequestBaseDao requestBaseDao;

    public BatchMandatoryArchivingCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        data.put("params", params);
        data.put("currentUserId",user.getUserId());
        data.put("currentUserTenantKey",user.getTenantKey());
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // A non-admin gets data with result false and "no right!", and nothing is queried.
        if (!verifyRight()) {
            return this.data;
        }
        List<RequestBaseInfoEntity> needMandatoryArchivingRequestInfo = getNeedMandatoryArchivingRequestInfo();
        // Parsed the same way as in the page selection of the query method, so both agree on
        // whether this call archives or only lists.
        int flowToEnd = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("flowToEnd")));
        // 未要求流转到结束时只返回查询结果
        if (!BoolTransUtil.toBool(flowToEnd)) {
            data.put("requestInfos", needMandatoryArchivingRequestInfo);
            return this.data;
        }
        // Null means workflowId was not positive; result and resultDesc were already set by the
        // query method.
        if (needMandatoryArchivingRequestInfo == null) {
            return this.data;
        }
        // 批量强制归档
        doMandatoryArchiving(needMandatoryArchivingRequestInfo);
        return this.data;
    }

    /**
     * 验证是否为E10的管理员
     */
    private boolean verifyRight() {
        // 判断是否为E10系统管理员
        boolean adminByE10 = OrgUtil.isAdminByE10(this.user.getUserId(), user.getTenantKey());
        if (!adminByE10) {
            data.put("result", false);
            data.put("resultDesc", "no right!");
            return false;
        }
        return true;
    }

    /**
     * 根据参数中的条件分页查询需要强制归档的流程，workflowId必须大于0；
     * 创建时间为空时取当前时间
     */
    private List<RequestBaseInfoEntity> getNeedMandatoryArchivingRequestInfo() {
        // workflowId is the only required filter; zero or below stops before any query and leaves
        // result false.
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        data.put("workflowId", workflowId + "");
        if (workflowId <= 0) {
            data.put("result", false);
            data.put("resultDesc", "workflowId <= 0");
            return null;
        }
        // Comma-separated ids: each piece is parsed with -1 as fallback and only positive ids are
        // kept, e.g. "12,-4" yields [12].
        List<Long> requestIds = Arrays.asList(StringUtils.split(DataTransUtil.null2String(params.get("requestId")), ",")).stream()
                .map(item -> DataTransUtil.getLongValue(item, -1L)).filter(e -> e > 0).collect(Collectors.toList());
        data.put("requestIds", requestIds);
        long operator = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("operator")));
        data.put("operator", operator + "");
        List<Long> creators = Arrays.asList(StringUtils.split(DataTransUtil.null2String(params.get("creator")), ",")).stream()
                .map(item -> DataTransUtil.getLongValue(item, -1L)).filter(e -> e > 0).collect(Collectors.toList());
        data.put("creator", creators);
        List<Long> creatorDeptIds = Arrays.asList(StringUtils.split(DataTransUtil.null2String(params.get("creatorDeptId")), ",")).stream()
                .map(item -> DataTransUtil.getLongValue(item, -1L)).filter(e -> e > 0).collect(Collectors.toList());
        data.put("creatorDeptId", creatorDeptIds);
        // Unlike the other id lists this one drops only 0 and -1 and keeps other negative ids,
        // e.g. "5,0,-1,-7" yields [5, -7].
        List<Long> currentNodeIds = Arrays.asList(StringUtils.split(DataTransUtil.null2String(params.get("currentNodeId")), ",")).stream()
                .map(item -> DataTransUtil.getLongValue(item, -1L)).filter(e -> !(e == 0 || e == -1)).collect(Collectors.toList());
        data.put("currentNodeId", currentNodeIds + "");
        LocalDateTime createDateTime = DateTimeUtil.parse(DataTransUtil.null2String(params.get("createDateTime")));
        // The DAO therefore always receives a non-null creation cutoff.
        createDateTime = createDateTime == null ? DateTimeUtil.getCurrentDate() : createDateTime;
        data.put("createDateTime", createDateTime);
        int flowStatus = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("flowStatus")));
        data.put("flowStatus", flowStatus);
        // Only one page is handled per call, defaulting to page 1 of 1000. A preview steps through
        // larger sets with "current"; an archiving call always takes page 1, as the rows it
        // archives leave the result and the next call finds the rest there.
        int current = BoolTransUtil.toBool(DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("flowToEnd"))))
                ? 1 : DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        data.put("current", current);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 1000);
        data.put("pageSize", pageSize);
        Page<Long> page = new Page(current, pageSize);
        // The query is limited to the current user's tenant key.
        List<RequestBaseInfoEntity> requestBaseInfoEntities = requestBaseDao.findNeedMandatoryArchivingRequestInfo(page,
                requestIds, workflowId, operator, creators, creatorDeptIds, currentNodeIds, createDateTime, flowStatus, this.user.getTenantKey());
        // The total is read after the query has filled in the Page's count, and it is stored as a
        // string under the key "toal".
        data.put("toal", page.getTotal() + "");
        return requestBaseInfoEntities;
    }

    /**
     * 批量强制归档
     */
    private void doMandatoryArchiving(List<RequestBaseInfoEntity> requestBaseInfoEntities) {
        // Reached only when flowToEnd is set; an empty page gives result false rather than an
        // empty failure list.
        if (CollectionUtils.isEmpty(requestBaseInfoEntities)) {
            data.put("result", false);
            data.put("resultDesc", "requestBaseInfoEntities is empty!");
            return;
        }
        RequestRuntimeServiceImpl service = ServiceUtil.getService(RequestRuntimeServiceImpl.class, this.user);
        // 强制归档失败的流程id
        List<String> flowErrorRequestIds = new ArrayList<>();
        for (RequestBaseInfoEntity requestBaseInfoEntity : requestBaseInfoEntities) {
            long requestId = requestBaseInfoEntity.getRequestId();
            try {
                // The same remark is used for every request in the batch.
                String remark = DataTransUtil.null2String(params.get("remark"));
                RequestParamDataEntity paramData = new RequestParamDataEntity();
                // Per-request authority checks are turned off because execute has already required
                // a system administrator.
                paramData.setNotNeedValidateAuthRight(true);
                paramData.setRequestId(requestId);
                paramData.setRemark(remark);
                RequestOperationResultEntity requestOperationResultEntity = service.mandatoryArchiving(paramData);
                // A false status and a thrown exception both just record the id as a string, and
                // the loop goes on to the next request.
                if (requestOperationResultEntity.isStatus() == false) {
                    flowErrorRequestIds.add(requestId+"");
                }
            } catch (Exception e) {
                flowErrorRequestIds.add(requestId+"");
                logger.error("{}mandatoryArchiving-err,userId:{}", requestId, this.user.getUserId(), e);
            }
        }
        data.put("flowErrorRequestIds", flowErrorRequestIds);
        // result is true once the loop ends, even if some requests failed; callers read
        // flowErrorRequestIds for those.
        data.put("result", true);
    }
}
