// Stand-in for the Loom hook platform's start runner; not this product's code.
package com.zalmevel.loom.context.runner;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/** Marks the Loom context as started once the program has started. */
@Component
@Order(1)
public class LoomApplicationRunner implements ApplicationRunner {

    public static volatile boolean hasInit = false;

    @Override
    public void run(ApplicationArguments args) {
        hasInit = true;
    }
}
