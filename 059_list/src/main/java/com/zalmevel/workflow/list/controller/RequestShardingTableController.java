/*
 * Registers a REST controller for request table sharding; its sole member is a private helper that
 * resolves the sharding-table service for the current user through ServiceUtil.
 */
package com.zalmevel.workflow.list.controller;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestShardingTableService;
import com.zalmevel.workflow.list.services.impl.RequestShardingTableServiceImpl;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.RestController;

@Api("流程大表分表controller")
@RestController
public class RequestShardingTableController {

   private RequestShardingTableService getShardingTableService() {
        return (RequestShardingTableService) ServiceUtil.getService(RequestShardingTableServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
