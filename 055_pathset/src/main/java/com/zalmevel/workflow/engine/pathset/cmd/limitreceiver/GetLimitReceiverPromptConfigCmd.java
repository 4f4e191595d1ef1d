/*
 * Returns the prompt text that the receiver-limit check shows, for the handle method chosen by
 * type, together with its multilingual binding and the placeholder variables it may use. The
 * configuration is resolved the same way as in GetLimitReceiverConfigCmd: cache, then DAO, then
 * the record under workflow id -99 for paths, then initData(). When no text is stored, a default
 * message is assembled from labels around the receiver-max-number placeholder. The result map
 * holds newId, content, contentLang and fields.
 */
package com.zalmevel.workflow.engine.pathset.cmd.limitreceiver;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver.WfpLimitReceiverEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.dao.limitreceiver.WfpLimitReceiverDao;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetLimitReceiverPromptConfigCmd extends AbstractCommonCommand<Map<String, Object>> {



    /**
     * 路径id
     */
    private long workflowId = 0;

    /**
     * 是否是全局设置
     */
    private boolean isGlobal = false;

    /**
     * Handle method code from the caller; only "0" and "1" are recognised, and any other value
     * yields an empty prompt bound to the remind field.
     */
    private String type = "";

    private final String REMIND_ONLY = "0";

    private final String PROHIBIT_OPERATION =  "1";

    @Autowired
    WfpLimitReceiverDao wfpLimitReceiverDao;

    @Autowired
    private BaseCache baseCache;


    /**
     * isGlobal is unboxed into a primitive field, so passing null throws a NullPointerException.
     */
    public GetLimitReceiverPromptConfigCmd(long workflowId, String type, Boolean isGlobal, WeaUser user){
        this.workflowId = workflowId;
        this.type = type;
        this.isGlobal = isGlobal;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> data = new HashMap<>(8);
        //最终返回的信息
        String currentTenantKey = user.getTenantKey();

        //获取配置
        WfpLimitReceiverEntity wfpLimitReceiverEntity = new WfpLimitReceiverEntity();

        // On a cache miss the DAO result is written back to the cache, and this happens even when
        // that result is null.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "PATH_LIMIT_RECEIVER_SET", DataTransUtil.null2String(workflowId))){
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "PATH_LIMIT_RECEIVER_SET", DataTransUtil.null2String(workflowId));
            wfpLimitReceiverEntity = (WfpLimitReceiverEntity) obj;
        }else {
            wfpLimitReceiverEntity = wfpLimitReceiverDao.getByWorkflowIdAndModule(workflowId, currentTenantKey, ModuleUtil.getModule());
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), DataTransUtil.null2String(workflowId), wfpLimitReceiverEntity);
        }
        // newId stays -1 unless a path has no record of its own. In that case a fresh id is
        // generated, even if the fallback lookup under -99 also finds nothing.
        long newId = -1;
        if(!isGlobal && wfpLimitReceiverEntity == null){
            wfpLimitReceiverEntity = wfpLimitReceiverDao.getByWorkflowIdAndModule(-99L, currentTenantKey, ModuleUtil.getModule());
            newId = IdGenerator.generate();
        }

        data.put("newId", DataTransUtil.null2String(newId));

        if (wfpLimitReceiverEntity == null) {
            wfpLimitReceiverEntity = WfpLimitReceiverEntity.initData();
        }

        String prompt = "";
        // Defaults to the remind-prompt field, and switches to the forbid-prompt field only for
        // type "1".
        WfpMultiLangTableFieldConfEnum wfpMultiLangTableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_limit_receiver_remind_prompt;

        if (REMIND_ONLY.equals(type)) {
            prompt = DataTransUtil.null2String(wfpLimitReceiverEntity.getRemindPrompt());
        } else if (PROHIBIT_OPERATION.equals(type)) {
            prompt = DataTransUtil.null2String(wfpLimitReceiverEntity.getForbidPrompt());
            wfpMultiLangTableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_limit_receiver_forbid_prompt;
        }

        // Both default messages put the receiver-max-number code in square brackets between two
        // labels and differ only in their second label.
        if ("".equals(prompt)) {
            if (REMIND_ONLY.equals(type)) {
                prompt = SystemEnv.getHtmlLabelName(217589L, user.getLanguageId(), "接收人数量限制为：") + "[" + SystemContext.RECEIVER_MAX_NUM.getCode() + "]" + SystemEnv.getHtmlLabelName(217590L, user.getLanguageId(), "，您已超过限制，确定要继续操作吗？");
            } else if (PROHIBIT_OPERATION.equals(type)) {
                prompt = SystemEnv.getHtmlLabelName(217589L, user.getLanguageId(), "接收人数量限制为：") + "[" + SystemContext.RECEIVER_MAX_NUM.getCode() + "]" + SystemEnv.getHtmlLabelName(217591L, user.getLanguageId(), "，您已超过限制，请重新选择人员或联系管理员修改设置后再操作");
            }
        }

        data.put("content", prompt);


        // The multilingual binding uses the absolute value of the entity id as a string, so a
        // negative id maps to the same key as its positive value.
        WfpMultilangCommonParam contentLang = new WfpMultilangCommonParam(wfpMultiLangTableFieldConfEnum, Math.abs(wfpLimitReceiverEntity.getId()) + "");
        data.put("contentLang", contentLang);

        // 变量
        List<Map<String, Object>> allFields = new ArrayList<>();
        // Lists the single variable the prompt may contain, with its code, label and label id;
        // deleteType false is sent for it.
        HashMap<String, Object> filedMap = new HashMap<>(2);
        filedMap.put("code", SystemContext.RECEIVER_MAX_NUM.getCode());
        filedMap.put("label", SystemContext.RECEIVER_MAX_NUM.getLaebel());
        filedMap.put("labelId", SystemContext.RECEIVER_MAX_NUM.getLabelId());

        filedMap.put("deleteType", false);
        allFields.add(filedMap);



        data.put("fields",allFields);

        return data;
    }
}
