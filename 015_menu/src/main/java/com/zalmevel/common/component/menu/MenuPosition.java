/*
 * Defines three placement constants, TOP, LEFT and RIGHT, whose ordinals run zero to two in that
 * order.
 */
package com.zalmevel.common.component.menu;

public enum MenuPosition {
	TOP,LEFT,RIGHT;
}
