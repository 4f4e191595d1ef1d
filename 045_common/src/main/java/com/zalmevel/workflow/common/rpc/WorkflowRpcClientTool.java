/*
 * Spring component that hands out RPC client proxies for a given interface and group. It looks in
 * poolMap under the key group_interfaceName, and otherwise builds a proxy from the injected
 * RestRpcClient.
 */
package com.zalmevel.workflow.common.rpc;

import com.zalmevel.framework.remote.client.rest.RestRpcClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkflowRpcClientTool<T> {
    @Autowired
    private RestRpcClient restRpcClient;
    private final Map<String, T> poolMap = new ConcurrentHashMap<>();// 仓库

    /**
     * 执行调用对应rpc接口
     */
    public <T> T doInvoke(Class<T> tClass, String group) {
        // For group "g" and interface com.a.Svc the key is "g_com.a.Svc".
        String key = group + "_" + tClass.getName();
        if (poolMap.containsKey(key)) {// 查询仓库
            return (T) poolMap.get(key);
        }
        return (T) WorkflowRpcClientProxy.create(group, tClass, restRpcClient).getProxy();// 创建代理
    }
}
