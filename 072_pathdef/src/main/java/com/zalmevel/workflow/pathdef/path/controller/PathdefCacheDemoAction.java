/*
 * Declares an empty public class with no fields, methods or annotations.
 */
package com.zalmevel.workflow.pathdef.path.controller;

public class PathdefCacheDemoAction {
}
