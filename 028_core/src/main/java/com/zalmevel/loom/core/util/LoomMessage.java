/*
 * Declares an empty class with no fields or methods.
 */
package com.zalmevel.loom.core.util;

public class LoomMessage {

}
