// Stand-in for the platform's combined (types) browser data; not this product's code.
package com.zalmevel.common.component.browser.combination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The types a combined browser offers, in order. */
public class TypesBrowser implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<TypesBrowserOption> options = new ArrayList<>();

    public List<TypesBrowserOption> getOptions() { return options; }
    public void setOptions(List<TypesBrowserOption> options) { this.options = options; }
}
