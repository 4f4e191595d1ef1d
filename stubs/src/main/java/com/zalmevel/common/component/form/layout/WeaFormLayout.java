// Stand-in for the platform's WeaFormLayout (com.zalmevel.common.component.form.layout); not this product's code.
package com.zalmevel.common.component.form.layout;

import java.util.Map;
import lombok.Data;

import java.io.Serializable;

@Data
public class WeaFormLayout implements Serializable {
    private static final long serialVersionUID = 1L;

    // One row of a form's layout: its id, label, group and the keys of the items it shows.
    private String id;
    private String label;
    private String groupId;
    private String[] items;

    public WeaFormLayout() {
    }

    public WeaFormLayout(String id, String label, String... items) {
        this.id = id;
        this.label = label;
        this.items = items;
    }

    public WeaFormLayout(String id, String label, String groupId, String[] items) {
        this.id = id;
        this.label = label;
        this.groupId = groupId;
        this.items = items;
    }

    /** A row of a group with the icon shown before its label. */
    public WeaFormLayout(String id, String label, String groupId, String icon, String[] items) {
        this(id, label, groupId, items);
        this.icon = icon;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    // How the row is shown.
    private boolean hide;
    private int labelSpan;
    private String helpTip;
    /** Where the help tip shows (for example "afterLabel"). */
    private String helpTipPostion;

    public String getHelpTipPostion() { return helpTipPostion; }
    public void setHelpTipPostion(String helpTipPostion) { this.helpTipPostion = helpTipPostion; }
    private Map<String, Object> helpTipProps;

    // Per item key and value, the item keys that value shows.
    private java.util.Map<String, java.util.Map<String, String[]>> cascadeRules;

    private Map<String, ?> cascadeRulesOuter;

    /** CSS class name of the row. */
    private String className;

    /** Further settings of the row, handed to the page as they are. */
    private Map<String, Object> otherParams;
}
