package com.zalmevel.loom.engine.agent;

import com.zalmevel.loom.context.container.LoomAdviceContainer;
import com.zalmevel.loom.engine.agent.boot.LoomAgentBoot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Runs after Spring startup at order 2. LoomAgentBoot.init blocks this thread for up to about a
 * minute until the loom runner and the advice container processor report they are initialised.
 */
@Component
@Order(2)
public class LoomAgentApplicationRunner implements ApplicationRunner {

    private final static Logger log = LoggerFactory.getLogger(LoomAgentApplicationRunner.class);

    @Override
    public void run(ApplicationArguments args) {
        log.info("getAgentProxiedMethods: {}", LoomAdviceContainer.getAgentProxiedMethods().size());
        log.info("getForceAgentMethods: {}", LoomAdviceContainer.getForceAgentMethods().size());
        log.info("getMethods: {}", LoomAdviceContainer.getMethods().size());
        LoomAgentBoot.init();
    }
}
