/*
 * Names the remote extension hook points raised around list queries, portal list components,
 * monitoring permission checks, title updates, RPC list data and quick search on related
 * workflows. Each constant pairs an event string with a readable description.
 */
package com.zalmevel.workflow.common.constant.list.hook;

/**
 * ebotclient 远程二开
 */
public enum WflRemoteHookEvent {

    WFL_QUERY_DATA("wflQueryData", "列表查询—data接口"),

    WFL_QUERY_TOTAL("wflQueryTotal", "列表查询—total接口"),

    WFL_QUERY_TREE("wflQueryTree", "列表查询—tree接口"),

    WFL_QUERY_COUNT("wflQueryCount", "列表查询—count接口"),

    WFL_QUERY_EXIST("wflQueryExist", "列表查询—exist接口"),

    WFL_PORTAL_DATA("wflPortalData", "流程列表组件—data接口"),

    WFL_PORTAL_TOTAL("wflPortalTotal", "流程列表组件—total接口"),

    WFL_PORTAL_ORDER("wflPortalOrder", "流程列表组件-data接口，自定义排序"),

    WFL_MONITOR_PERMISSION("wflMonitorPermission", "监控-权限判断"),

    WFL_CUS_RES_DATA("wflCusResData", "流程列表自定义返回二开内容-data接口"),

    WFL_REQUESTNAME_UPDATE("wflRequestNameUpdate", "列表标题更新触发调用二开接口"),

    WFL_RPC_DATA("wflRpcData", "获取列表数据rpc口子SQL条件埋点-data"),

    WFL_RPC_TOTAL("wflRpcTotal", "获取列表数据rpc口子SQL条件埋点-total"),

    WFL_RPC_RES_DATA("wflRpcResData", "获取列表数据rpc口子自定义返回数据埋点-total"),

    WFL_BROWSER_QUICKSEARCH_CDT("wflBrowserQuickSearchCdt", "关联流程快捷搜索口子抛出")
    ;

    /**
     * Camel-case identifier such as wflQueryData, returned by getEvent.
     */
    private String event;

    private String desc;

    WflRemoteHookEvent(String event, String desc) {
        this.event = event;
        this.desc = desc;
    }

    public String getEvent() {
        return event;
    }

    public String getDesc() {
        return desc;
    }
}
