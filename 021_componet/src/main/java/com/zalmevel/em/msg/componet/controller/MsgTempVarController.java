/*
 * Serves the placeholder list for a message template over HTTP. A POST under either the
 * one-segment or two-segment module path builds a lookup key from the module path and event id. It
 * then finds the registration that MsgTempRegister stored in MsgTempVarContainer, resolves the
 * matching Spring bean, and returns what that bean's getMsgTempVar gives for the request body. The
 * request only reads the shared container, so a key is answered only after its registration task
 * has run; until then the caller gets an empty success result.
 */
package com.zalmevel.em.msg.componet.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.em.msg.api.dto.MsgTempVarDto;
import com.zalmevel.em.msg.componet.register.MsgTempRegister;
import com.zalmevel.em.msg.componet.register.MsgTempVarContainer;
import com.zalmevel.em.msg.componet.register.MsgTempVarTypeLinkBean;
import com.zalmevel.em.msg.componet.service.MsgTempVarService;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 消息占位符
 *
 *
 */
@RestController
@RequestMapping({"/api/{module}/em/msg/msgTempVar", "/api/{module}/{secondModule}/em/msg/msgTempVar"})
public class MsgTempVarController {
    private static final Logger logger = LoggerFactory.getLogger(MsgTempVarController.class);

    /**
     * 获取占位符key和name
     *
     * @param module
     * @param secondModule
     * @param eventId
     * @param params
     * @param request
     * @return
     */
    @PostMapping({"/placeholder"})
    @WeaPermission(publicPermission = true)
    public WeaResult<?> getBrowserData(@PathVariable("module") String module,
                                       @PathVariable(value = "secondModule", required = false) String secondModule,
                                       @RequestParam(required = false) String eventId,
                                       @RequestBody(required = false) Map<String, Object> params,
                                       HttpServletRequest request) throws Exception {
        // A missing or blank eventId falls back to "default", so a class registered with eventIds
        // {"default"} answers requests that send no event id.
        eventId = StringUtils.isBlank(eventId) ? "default" : eventId;
        String modulePath = this.getModule(module, secondModule);
        // Key example: module "hrm", secondModule "task" and no eventId give "hrm/task_default".
        // This must equal module() + "_" + eventId from the annotation, so for two-segment paths
        // the annotation's module must contain the slash form.
        MsgTempVarTypeLinkBean msgTempVarBean = MsgTempVarContainer.getMsgTempVarBean(modulePath + "_" + eventId);
        if (Objects.nonNull(msgTempVarBean)) {
            MsgTempVarService msgTempVarService = (MsgTempVarService) MsgTempRegister.getBean(msgTempVarBean.getClazz());
            if (Objects.nonNull(msgTempVarService)) {
                List<MsgTempVarDto> msgTempVar = msgTempVarService.getMsgTempVar(params);
                return WeaResult.success(msgTempVar);
            }
        }
        // A failed lookup still returns a success result, carrying an empty list and a message
        // that names the key, rather than an error.
        logger.error("msgTempVar not found type: {},eventId: {}", modulePath, eventId);
        return WeaResult.success(Collections.emptyList(), "msgTempVar not found type: " + modulePath + "_" + eventId);
    }

    /**
     * 获取模块
     *
     * @param module
     * @param childmodule
     * @return
     */
    private String getModule(String module, String childmodule) {
        // With a null result here, the caller's key begins with the text "null", since string
        // concatenation renders null that way.
        if (StringUtils.isEmpty(module)) {
            return null;
        } else {
            return StringUtils.isEmpty(childmodule) ? module : module + "/" + childmodule;
        }
    }
}
