// Stand-in for the message center's module enum (which business module a message belongs to); not this product's code.
package com.zalmevel.mc.api.entity;

public enum MessageModule {
    WORK_FLOW("workflow"),
    CRM("crm"),
    ODOC("odoc"),
    EBUILDER_WORKFLOW("ebuilderworkflow"),
    EBUILDER_FORM("ebuilderform"),
    FORM_DATA_REPORT("formdatareport"),
    CONTRACT("contract"),
    DOC("doc"),
    MEETING("meeting");

    private final String flag;

    MessageModule(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    /** The module whose flag is the given text (ignoring case), or null. */
    public static MessageModule findByFlag(String flag) {
        for (MessageModule module : values()) {
            if (module.flag.equalsIgnoreCase(flag)) {
                return module;
            }
        }
        return null;
    }
}
