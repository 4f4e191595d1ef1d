/*
 * Defines five lowercase constants; name() returns them lowercase, and valueOf matches only exact
 * lowercase text.
 */
package com.zalmevel.common.component.menu;

public enum MenuType {
	tab,secondtab,card,menu,select;
}
