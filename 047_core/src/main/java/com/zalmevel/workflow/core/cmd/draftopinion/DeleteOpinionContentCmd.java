/*
 * Deletes one draft opinion content row and writes an audit record of the deletion. Given
 * contentId and nodeId in params, it loads the content, resolves the org data of the person who
 * wrote it, and deletes it with the current time. If the content is linked to a request log, it
 * also deletes that log and sets freshComment in the result. It then inserts a delete record
 * stamped by fillCommonEntity and tagged with the client IP. The static fillCommonEntity is public
 * and sets the common fields used by these record inserts.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.IPUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionOperateEnum;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionContentDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionRecordDao;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionContentEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordEntity;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 删除单条意见
 */
public class DeleteOpinionContentCmd extends AbstractCommand<Map<String, Object>> {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    @Autowired
    WfcDraftOpinionContentDao opinionContentDao;
    @Autowired
    WfcDraftOpinionRecordDao opinionRecordDao;

    /**
     * Read keys are "contentId" and "nodeId".
     */
    private Map<String, Object> params;

    public DeleteOpinionContentCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        // 意见内容ID
        long contentId = DataTransUtil.getLongValue(params.get("contentId"));
        // 操作节点ID
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));

        // Tenant-scoped lookup; when nothing is found, no row is deleted, no record is written,
        // and an empty map is returned.
        WfcDraftOpinionContentEntity opinionContent = opinionContentDao.getOpinionContentById(user.getTenantKey(), contentId);
        if (opinionContent != null) {
            // Org data is resolved for the content's original operator, not the current user, and
            // must be read before the delete.
            Map<String, Long> orgInfoMap = CommandExecutorUtil.execute(new GetDeptIdAndCompanyIdCmd(opinionContent.getOperatorId()));
            // 删除意见
            opinionContentDao.deleteById(user.getTenantKey(), contentId, DateTimeUtil.getCurrentDate());
            // 删除流转意见 刷新意见区域
            if (opinionContent.getRequestLogId() > 0) {
                // Only set when the content had a linked request log, so callers see the key only
                // when the opinion area needs refreshing.
                result.put("freshComment", true);

                //流转意见-正式，流转意见操作记录
                RequestInfoService requestInfoService = (RequestInfoService) ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.getUser(user.getUserId()));
                // The service is obtained for the current user, and the linked log is removed so
                // the formal opinion disappears along with the draft.
                requestInfoService.deleteRequestLog(opinionContent.getRequestLogId());
            }
            // The audit record keeps the deleted text, so the content stays visible in the history
            // after removal.
            WfcDraftOpinionRecordEntity opinionRecord = new WfcDraftOpinionRecordEntity();
            DeleteOpinionContentCmd.fillCommonEntity(opinionRecord, user);
            opinionRecord.setOpinionContent(opinionContent.getOpinionContent());
            opinionRecord.setOperateType(WfcDraftOpinionOperateEnum.delete.toString());
            opinionRecord.setOperatorDept(orgInfoMap.get("departmentId"));
            opinionRecord.setOperatorCompany(orgInfoMap.get("companyId"));
            // positionId is the job id from GetDeptIdAndCompanyIdCmd and is null when the
            // operator's user is not found.
            opinionRecord.setOperatePosition(orgInfoMap.get("positionId"));
            opinionRecord.setContentId(opinionContent.getId());
            // Empty string when no servlet request is bound to the current thread.
            opinionRecord.setOperateIp(getClientIp());
            opinionRecord.setOperateNode(nodeId);
            opinionRecordDao.insert(opinionRecord);
        }
        // Either an empty map or one holding freshComment=true.
        return result;
    }

    //数据填充
    public static void fillCommonEntity(WfcDraftOpinionRecordEntity recordEntity, WeaUser user) {
        // A null entity is ignored, but a null user would fail when its tenant key is read.
        if (recordEntity == null) {
            return;
        }
        // One timestamp is reused for create, update and operate times so all three match exactly.
        LocalDateTime dateTime = DateTimeUtil.getCurrentDate();
        recordEntity.setId(IdGenerator.generate());
        recordEntity.setCreateTime(dateTime);
        recordEntity.setUpdateTime(dateTime);
        // 0 marks the record as not deleted.
        recordEntity.setDeleteType(0);
        recordEntity.setTenantKey(user.getTenantKey());
        recordEntity.setCreator(user.getUserId());
        recordEntity.setOperatorId(user.getUserId());
        recordEntity.setOperateDateTime(dateTime);
    }

    /**
     * 获取客户端IP
     */
    private String getClientIp() {
        // Returned unchanged when there is no servlet request or when lookup fails.
        String clientIp = "";
        try {
            RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
            if (requestAttributes instanceof ServletRequestAttributes) {
                HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
                clientIp = IPUtil.getIp(request);
            }
        } catch (Exception e) {
            // Errors are logged and swallowed so that an IP failure never blocks writing the audit
            // record.
            log.error("同步获取IP异常", e);
        }
        return clientIp;
    }

}
