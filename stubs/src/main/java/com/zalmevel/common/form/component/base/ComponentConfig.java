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

    public static boolean isTextAreaComponent(String componentKey) {
        return "TextArea".equals(componentKey);
    }

    public static boolean isPositionComponent(String componentKey) {
        return "Position".equals(componentKey) || "Location".equals(componentKey);
    }

    public static boolean isMoneyComponent(String componentKey) {
        return "Money".equals(componentKey);
    }

    /** Components whose values are records of another module (documents, requests, customers, tasks ...). */
    private static final Set<String> RELATE_COMPONENTS = new HashSet<>(Arrays.asList("Document", "Workflow", "CustomerComponent",
            "ContractComponent", "ChanceComponent", "ClueComponent", "CompetitorComponent", "ContactComponent", "OrderComponent",
            "QuoteComponent", "ProductionComponent", "ActivityComponent", "AgendaComponent", "Task", "WorkreportComponent",
            "KpiFlowComponent", "Ebuilder", "FormComponent", "Mainline", "ModuleComponent", "EinvoiceComponent", "AttendComponent"));

    public static boolean isRelateComponent(String componentKey) {
        return componentKey != null && RELATE_COMPONENTS.contains(componentKey);
    }
}
