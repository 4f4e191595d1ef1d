// Stand-in for the platform's language entity; not this product's code.
package com.zalmevel.common.i18n.language.entity;

import java.io.Serializable;

/** A language of the system. */
public class Language implements Serializable {
    private static final long serialVersionUID = 1L;

    private int langid;
    private String name;

    public int getLangid() {
        return langid;
    }

    public void setLangid(int langid) {
        this.langid = langid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The language's description: its name. */
    public String getLangdesc() {
        return name;
    }
}
