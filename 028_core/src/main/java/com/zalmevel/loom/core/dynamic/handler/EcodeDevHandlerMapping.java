/*
 * A Spring MVC handler mapping whose lookup returns null for every request, so dispatch always
 * moves on to the other mappings.
 */
package com.zalmevel.loom.core.dynamic.handler;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.handler.AbstractHandlerMapping;

@Component
public class EcodeDevHandlerMapping extends AbstractHandlerMapping {



    @Override
    protected Object getHandlerInternal(HttpServletRequest request) throws Exception {
        return null;
    }
}
