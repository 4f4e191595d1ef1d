/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalmevel.workflow.pathdef.global;

public class globalClass {

}
