/*
 * Gives a fixed, publicly permitted liveness endpoint that always returns success true without
 * checking any dependency.
 */
package com.zalmevel.secondev.weaversecondevservice.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 辅助服务的运行状态监控接口
 */
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping("/api/ecode/serverless/schedule")
public class ServerlessHealthController {

    /**
     * No HTTP method is set, so any method on this path gets the same reply.
     */
    @RequestMapping("/health")
    public WeaResult<Object> health() {
        return WeaResult.success(true);
    }
}
