/*
 * Decides which users should be notified under do-not-disturb rules by running a verification
 * command and returning its result wrapper. Request parameters, response and elapsed time are
 * logged. On an exception the method still returns a wrapper with an error message, localized for
 * the operating user when an operateUserId is supplied.
 */
package com.zalmevel.workflow.list.builddata.services.impl.nodisturb;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbMsgNotifyDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.builddata.cmd.nodisturb.WflVerifyUserForMsgNotifyCmd;
import com.zalmevel.workflow.list.builddata.services.nodisturb.WflNoDisturbMsgNotifyService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 免打扰过滤通知
 */
public class WflNoDisturbMsgNotifyServiceImpl extends WeaService implements WflNoDisturbMsgNotifyService {

    private static final Logger logger = LoggerFactory.getLogger(WflNoDisturbMsgNotifyServiceImpl.class);

    @Override
    public WflCommonRtnDTO<List<Long>> verifyUserForMsgNotify(WflNoDisturbMsgNotifyDto wflNoDisturbMsgNotifyDto) {

        // Default result: if execute throws, the assignment below never runs and this wrapper,
        // still flagged unsuccessful, is what gets returned.
        WflCommonRtnDTO<List<Long>> commonRtnDTO = new WflCommonRtnDTO<>();
        commonRtnDTO.setSuccFlag(false);

        try {
            long startDt = System.currentTimeMillis();
            logger.info(">>> WflNoDisturbMsgNotifyService Request Params: {}", JSONObject.toJSONString(wflNoDisturbMsgNotifyDto));
            // On success this replaces the default wrapper, so the success flag and payload come
            // entirely from the command.
            commonRtnDTO = commandExecutor.execute(new WflVerifyUserForMsgNotifyCmd(wflNoDisturbMsgNotifyDto));
            long endDt = System.currentTimeMillis();
            // Cost time is wall-clock milliseconds, e.g. start 1000 and end 1250 logs 250.
            logger.info(">>> WflNoDisturbMsgNotifyService Response: cost time -> {}, result -> {}", endDt - startDt, JSONObject.toJSONString(commonRtnDTO));
        } catch (Exception e ) {
            logger.error(">>> 免打扰过滤通知用户发生异常：", e);

            // Without an operating user there is no language or tenant to resolve the label with,
            // so the fixed Chinese text is used.
            if (wflNoDisturbMsgNotifyDto.getOperateUserId() != null) {
                WeaUser currentUser = OrgUtil.getUser(wflNoDisturbMsgNotifyDto.getOperateUserId());
                // The label is looked up in the operating user's language and tenant, with the
                // Chinese text as the last argument.
                commonRtnDTO.setMessage(SystemEnv.getHtmlLabelName(179401L, currentUser.getLanguageId(), currentUser.getTenantKey(), "接口出现异常，请联系管理员！"));
            } else {
                commonRtnDTO.setMessage("接口出现异常，请联系管理员！");
            }
        }

        return commonRtnDTO;
    }

}
