/*
 * Empty class with no fields, methods or annotations of its own.
 */
package com.zalmevel.workflow.list.base.cfg;

public class WflConfigurationProperties {

}
