// Stand-in for the platform's form engine helper that picks the FreeFormService of a module; not this product's code.
package com.zalmevel.common.form;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class FreeFormAssistService {

    @Autowired
    private ApplicationContext context;

    /** The module's FreeFormService bean ("<module>FreeFormService"), else the program's "freeFormService". */
    public FreeFormService buildFreeFormService(String module) {
        String name = module == null ? "" : module + "FreeFormService";
        if (!name.isEmpty() && context.containsBean(name)) {
            return context.getBean(name, FreeFormService.class);
        }
        return context.getBean("freeFormService", FreeFormService.class);
    }
}
