/*
 * Empty serializable type; it declares no fields or methods of its own.
 */
package com.zalmevel.workflow.common.entity.core.flow.view;

import java.io.Serializable;

public class RequestViewResultEntity implements Serializable {
}
