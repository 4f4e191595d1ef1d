/*
 * Registers a REST controller under /api/workflow/rule that maps no handler methods and holds only
 * a class logger and a private service lookup.
 */
package com.zalmevel.workflow.rule.condition.controller;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api("流程图服务接口")
@RequestMapping(value = "/api/workflow/rule")
public class TestAction {
    private static Logger log = LoggerFactory.getLogger(TestAction.class);

    /**
     * Mirrors ConditionAction's helper: the service is fetched by implementation class on each
     * call and cast to the interface.
     */
    private ConditionService getConditionService() {
        return ((ConditionService) ServiceUtil.getService(ConditionServiceImpl.class));
    }

}
