/*
 * Consumes results of batch save-to-document tasks and notifies the operating employee with an IM
 * system message. receive drops an empty payload and routes the rest to sendMessage, catching and
 * logging any exception so a failed notice does not escape the listener. sendMessage checks the
 * tenant's display modules for "im" and only then calls sendIMMessage. That method builds a
 * SendMessageEntity from the system user to the operator. getMessageStr fills the text and also
 * the passed I18nEntity's key and parameters from the task's time and counts.
 */
package com.zalmevel.workflow.core.job.flow.queue;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.baseserver.info.BaseEnvInfoService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.Entity;
import com.zalmevel.mc.api.entity.I18nEntity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.MessageModule;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserAllType;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.workflow.common.dto.todoc.WfcBatchToDocTaskResult;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 批量存文档异步任务消费
 */
@Component
public class WfcBatchToDocAsyncListenner {

    @Autowired
    private AsyncSystemMessageRest systemMessageRest;

    @Autowired
    private BaseEnvInfoService baseEnvInfoService;

    private static Logger logger = LoggerFactory.getLogger(WfcBatchToDocAsyncListenner.class);


    @AsyncListener(queues = "${weaver.wfc.flow.asyncBatchToDocQueueName:workflow_wfc_batch_todoc}")
    public void receive(AsyncBean<WfcBatchToDocTaskResult> message) {
        WfcBatchToDocTaskResult wfcBatchToDocTaskResult = message.getMessage();
        if (null == wfcBatchToDocTaskResult) {
            logger.info("-----> send comment listener message error!!");
            return;
        }
        logger.info("批量存文档收到执行结果消息：{}", JSONObject.toJSONString(wfcBatchToDocTaskResult));
        try {
            sendMessage(wfcBatchToDocTaskResult);
        } catch (Exception e) {
            logger.error("批量存文档消息发送失败", e);
        }
    }

    public void sendMessage(WfcBatchToDocTaskResult wfcBatchToDocTaskResult) {
        logger.info("执行sendMessage，wfcBatchToDocTaskResult：{}", JSONObject.toJSONString(wfcBatchToDocTaskResult));
        // This is the module list for the task's tenant; a tenant whose list lacks "im" gets no
        // message at all, and receive still returns normally.
        List<String> strings = baseEnvInfoService.listDisplayModules(wfcBatchToDocTaskResult.getTenantKey());
        logger.info("tenantKey: {},listDisplayModules:{}", wfcBatchToDocTaskResult.getTenantKey(), strings);
        boolean isPurchasedIm = strings.contains("im");
        if (isPurchasedIm) {
            //发送im消息
            sendIMMessage(wfcBatchToDocTaskResult);
        }
    }

    public void sendIMMessage(WfcBatchToDocTaskResult wfcBatchToDocTaskResult) {
        SendMessageEntity msg = new SendMessageEntity();
        msg.setChannels(Collections.singleton(MessageChannelEnum.IM));
        Entity entity = new Entity();
        // getTaskId and getOperateEmployeeId are dereferenced directly, so both must be present;
        // the name label is resolved in the operator's language.
        entity.setId(wfcBatchToDocTaskResult.getTaskId().toString());
        entity.setModule("batchToDoc");
        entity.setName(SystemEnv.getHtmlLabelName(214862L, I18nLanguageUtil.getLangId(wfcBatchToDocTaskResult.getOperateEmployeeId().longValue()), "批量操作处理完成"));
        entity.setCreateTime(new Date());
        // 消息跳转链接
        entity.setH5Url("/splayout/workflow/list/batchToDoc");
        entity.setPcUrl("/splayout/workflow/list/batchToDoc");
        // With zero failures no entity is attached: failCount 0 sends the message without the
        // entity, while failCount 2 keeps it with its batchToDoc links.
        if (0L == wfcBatchToDocTaskResult.getFailCount()) {
            entity = null;
        }
        msg.setEntity(entity);
        UserAllType userAllType = new UserAllType();
        UserEntity receiverUserEntity = new UserEntity();
        receiverUserEntity.setEmployeeId(wfcBatchToDocTaskResult.getOperateEmployeeId());
        receiverUserEntity.setTenantKey(wfcBatchToDocTaskResult.getTenantKey());
        userAllType.setUsers(Collections.singletonList(receiverUserEntity));
        msg.setUserAllType(userAllType);
        msg.setSender(UserEntity.SYSTEM_USER);
        msg.setModule(MessageModule.findByFlag(wfcBatchToDocTaskResult.getModuleName().name()));
        msg.setEvent(MessageEvent.NOTIFY);
        msg.setOptType("104294");
        msg.setAppUrl("/splayout/workflow/list/batchToDoc");
        msg.setPcUrl("/splayout/workflow/list/batchToDoc");
        // getMessageStr sets the key and params on this I18nEntity after it has been passed to
        // setI18n.
        I18nEntity i18nEntity = new I18nEntity();
        msg.setI18n(i18nEntity);
        String messageStr = getMessageStr(wfcBatchToDocTaskResult, i18nEntity);
        msg.setText(messageStr);
        msg.setImTitle(SystemEnv.getHtmlLabelName(207650L, "异步处理操作完成"));
        Map<String, String> dynamicParams = new HashMap<>();
        dynamicParams.put("im.sys.tt", "216578");
        msg.setDynamicParams(dynamicParams);
        logger.info("sendMessageEntity:{}",JSONObject.toJSONString(msg));
        WeaResult<Long> longWeaResult = systemMessageRest.sendMsg(msg);
        logger.info("batchToDocTaskImMessage:{}", JSONObject.toJSONString(longWeaResult));
    }


    /**
     * Builds the plain text and, as a side effect, sets the i18n key and its parameters on the
     * given entity; both carry the same content, one as a finished string and one as a template
     * key with values.
     */
    public String getMessageStr(WfcBatchToDocTaskResult wfcBatchToDocTaskResult, I18nEntity i18nEntity) {
        // Language id 7 is the default when no operator id is present; the same value also selects
        // the full-width comma as the separator below.
        int languageId = 7;
        if (wfcBatchToDocTaskResult.getOperateEmployeeId() != null) {
            languageId = I18nLanguageUtil.getLangId(wfcBatchToDocTaskResult.getOperateEmployeeId());
        }
        String batchOperateType = SystemEnv.getHtmlLabelName(104808L, languageId, "批量存为文档");
        String result;
        Map<String, String> i18nParam = new HashMap<>();
        i18nEntity.setI18nKey("244665");
        // NaN1 and the text both use the operate time formatted by DateUtil.formatDateTime; NaN2
        // holds the success count.
        i18nParam.put("NaN1", DateUtil.formatDateTime(wfcBatchToDocTaskResult.getOperateTime()));
        i18nParam.put("NaN2", String.valueOf(wfcBatchToDocTaskResult.getSuccessCount()));
        // For example, with successCount 5 and failCount 0 the text is the prefix label, the time,
        // the submitted label, the bracketed operation type, the completed label, a comma, the
        // success label, 5 and the unit label. The key stays 244665 with only NaN1 and NaN2.
        result = SystemEnv.getHtmlLabelName(187441L, languageId, "您在") + " " +
                DateUtil.formatDateTime(wfcBatchToDocTaskResult.getOperateTime())
                + " " + SystemEnv.getHtmlLabelName(187442L, languageId, "提交的")
                + "【" + batchOperateType + "】"
                + SystemEnv.getHtmlLabelName(187443L, languageId, "操作已完成")
                + (languageId == 7 ? "，" : ",") + SystemEnv.getHtmlLabelName(187444L, languageId, "成功")
                + wfcBatchToDocTaskResult.getSuccessCount() + SystemEnv.getHtmlLabelName(187446L, languageId, "条");
        // With failCount 2 the key switches to 244667 and NaN3 becomes "2". A further comma, the
        // fail label, 2 and the unit label are then appended.
        if (wfcBatchToDocTaskResult.getFailCount() > 0L) {
            i18nEntity.setI18nKey("244667");
            i18nParam.put("NaN3", String.valueOf(wfcBatchToDocTaskResult.getFailCount()));
            result += (languageId == 7 ? "，" : ",") + SystemEnv.getHtmlLabelName(187445L, languageId, "失败")
                    + wfcBatchToDocTaskResult.getFailCount() + SystemEnv.getHtmlLabelName(187446L, languageId, "条");
        }
        // The params are set once at the end, so the map includes NaN3 whenever it was added.
        i18nEntity.setI18nParams(i18nParam);
        return result;
    }

}
