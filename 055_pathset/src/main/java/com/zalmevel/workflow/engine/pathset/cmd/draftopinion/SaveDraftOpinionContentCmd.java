/*
 * Saves the display-content text of draft opinions, either for one workflow (workflowId > 0) or as
 * the global default, and logs the change. execute fills the tenantKey, sdkModule and workflowId
 * fields, and writeLog reads them later, so writeLog relies on execute having run first. The
 * previous content is fetched through GetDraftOpinionContentCmd before the update so the log can
 * compare old and new. The returned map holds "status" and, when decoding fails, "errorInfo".
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionContentDao;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionContentEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveDraftOpinionContentCmd extends AbstractCommonCommand<Map<String, Object>> {

    private Map<String, Object> request;

    private String tenantKey;

    private int sdkModule;

    /**
     * This field is set in execute from the request, and writeLog reads it to choose the log
     * category and target.
     */
    private long workflowId;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    private WfpDraftOpinionContentDao wfpDraftOpinionContentDao;

    @Autowired
    private BaseCache baseCache;

    public SaveDraftOpinionContentCmd(Map<String, Object> request, WeaUser user) {
        this.request = request;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        tenantKey = user.getTenantKey();
        sdkModule = ModuleUtil.getModuleType().getType();
        // A missing workflowId becomes a string through null2String before getLongValue, and any
        // value that is not positive selects the global branch below.
        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(request.get("workflowId")));

        // 保存日志所需的两个对象
        WfpDraftOpinionEntity oldValueEntity = new WfpDraftOpinionEntity();
        WfpDraftOpinionEntity newValueEntity = new WfpDraftOpinionEntity();
        // 已有的拟办意见显示内容记录
        oldValueEntity.setDisplayContent((String)((Map)CommandExecutorUtil
            .execute(new GetDraftOpinionContentCmd(workflowId, user))).get("displayContent"));

        Map<String, Object> resultMap = new HashMap<>();
        String displayContent = null;
        try {
            // The request text is URL-encoded, so "a%20b" and "a+b" both decode to "a b". When
            // decoding fails, the method returns early and nothing is saved or logged.
            displayContent = URLDecoder.decode(DataTransUtil.null2String(request.get("displayContent")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            resultMap.put("status", "failed");
            resultMap.put("errorInfo",
                SystemEnv.getHtmlLabelName(210792L, "\u89e3\u6790\u62df\u7b7e\u610f\u89c1\u5185\u5bb9\u5931\u8d25"));
            return resultMap;
        }
        // A DraftOpinionContentEntity is used for the update, while the log copy below goes into a
        // plain WfpDraftOpinionEntity.
        WfpDraftOpinionEntity draftOpinionEntity = new DraftOpinionContentEntity();
        draftOpinionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        draftOpinionEntity.setSdkModule(sdkModule);
        draftOpinionEntity.setTenantKey(tenantKey);
        if (workflowId > 0) {
            draftOpinionEntity.setWorkflowid(workflowId);
            draftOpinionEntity.setDisplayContent(DataTransUtil.null2String(displayContent));
            wfpDraftOpinionContentDao.updateCustomDraftOpinionContentByWorkflowId(draftOpinionEntity);
        } else {
            // 全局默认拟办意见内容的保存
            draftOpinionEntity.setDisplayContent(DataTransUtil.null2String(displayContent));
            // Only the global default affects the cached apply-set config, so only this branch
            // evicts it.
            wfpDraftOpinionContentDao.updateGlobalDraftOpinionContent(draftOpinionEntity);
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_DRAFT_OPINION_CONFIG",
                user.getTenantKeyLower());
        }
        // 日志所需信息
        BeanUtils.copyProperties(draftOpinionEntity, newValueEntity);
        writeLog(oldValueEntity, newValueEntity);

        resultMap.put("status", "success");
        return resultMap;
    }

    /**
     * 日志-保存拟办意见内容
     */
    private void writeLog(WfpDraftOpinionEntity oldValue, WfpDraftOpinionEntity newValue) {
        // Nothing is logged when the content is unchanged, and two nulls count as unchanged.
        if (oldValue.getDisplayContent() == null && newValue.getDisplayContent() == null) {
            return;
        } else if (Objects.equals(oldValue.getDisplayContent(), newValue.getDisplayContent())) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();

        // A global save sets no target id and uses the apply-level category.
        if (workflowId > 0) {
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_DRAFT_OPINION);
            logEntity.setTargetId(workflowId + "");
        } else {
            logEntity.setSmallType(WfpLogSmallType.APPLY_SIGNCOMMENTSET);
        }
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(170908L, "\u663e\u793a\u5185\u5bb9\u8bbe\u7f6e"));
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity, user);
    }
}
