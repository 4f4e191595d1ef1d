/*
 * Empty Spring component with no members; it only registers a bean.
 */
package com.zalmevel.workflow.list.util.listconfig;

import org.springframework.stereotype.Component;

@Component
public class RequestListPageRightUtil {
}
