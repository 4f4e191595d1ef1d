// Stand-in for the Loom hook platform's advice loader; not this product's code.
package com.zalmevel.loom.context.handler;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/** Advices live in the in-memory containers; once the program has started they count as loaded. */
@Component
@Order(1)
public class LoomAdviceContainerProcessor implements ApplicationRunner {

    public static volatile boolean isLoomAdviceContainerInit = false;

    @Override
    public void run(ApplicationArguments args) {
        isLoomAdviceContainerInit = true;
    }
}
