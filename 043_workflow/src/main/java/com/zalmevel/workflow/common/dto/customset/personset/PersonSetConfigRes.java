/*
 * Carries a settings response as a serializable bean: a Menu and two boolean rights flags, each
 * reached through a plain getter and setter, with toString listing all three for logging.
 */
package com.zalmevel.workflow.common.dto.customset.personset;

import com.zalmevel.common.component.menu.Menu;

import java.io.Serializable;

public class PersonSetConfigRes implements Serializable {
    private Menu moreMenu;
    private boolean hasMKDefRight;
    private boolean hasSyncRight;

    public Menu getMoreMenu() {
        return moreMenu;
    }

    public void setMoreMenu(Menu moreMenu) {
        this.moreMenu = moreMenu;
    }

    /**
     * The getter is named isHasMKDefRight, so JavaBeans tools see the property as hasMKDefRight;
     * both flags default to false when never set.
     */
    public boolean isHasMKDefRight() {
        return hasMKDefRight;
    }

    public void setHasMKDefRight(boolean hasMKDefRight) {
        this.hasMKDefRight = hasMKDefRight;
    }

    public boolean isHasSyncRight() {
        return hasSyncRight;
    }

    public void setHasSyncRight(boolean hasSyncRight) {
        this.hasSyncRight = hasSyncRight;
    }

    @Override
    public String toString() {
        return "PersonSetConfigRes{" +
                "moreMenu=" + moreMenu +
                ", hasMKDefRight=" + hasMKDefRight +
                ", hasSyncRight=" + hasSyncRight +
                '}';
    }
}
