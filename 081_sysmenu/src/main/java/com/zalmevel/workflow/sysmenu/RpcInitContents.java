/*
 * Spring component, registered under an explicit bean name, that receives a
 * RemoteCusAppMenuService reference through RPC injection and writes one log line once the
 * container has constructed and injected it.
 */
package com.zalmevel.workflow.sysmenu;

import com.zalmevel.cusapp.service.RemoteCusAppMenuService;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("WfLSysMenuRpcInitContents")
public class RpcInitContents {
    private static Logger log = LoggerFactory.getLogger(RpcInitContents.class);

    /*
     * 远程对象利用 @RpcReference 定义的 start
     */

    @RpcReference
    private RemoteCusAppMenuService remoteCusAppMenuService;

    /*
     * 远程对象利用 @RpcReference 定义的 end
     */

    /**
     * 初始化
     */
    @PostConstruct
    public void init() {
        log.info("WfLSysMenuRpcInitContents init");
    }

}
