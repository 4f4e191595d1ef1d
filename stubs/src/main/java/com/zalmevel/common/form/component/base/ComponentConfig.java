// Stand-in for the platform's ComponentConfig (com.zalmevel.common.form.component.base); not this product's code.
package com.zalmevel.common.form.component.base;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ComponentConfig {

    /** Components whose values are chosen from the field's options. */
    private static final Set<String> OPTION_COMPONENTS = new HashSet<>(Arrays.asList("Select", "RadioBox", "CheckBox"));
    public static boolean isOptionComponent(String componentKey) {
        return componentKey != null && OPTION_COMPONENTS.contains(componentKey);
    }
}
