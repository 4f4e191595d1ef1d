/*
 * Serializable hook input wrapping one Menu, read and replaced through Lombok accessors.
 */
package com.zalmevel.workflow.common.dto.list.hook;

import com.zalmevel.common.component.menu.Menu;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class WflNewFlowHookParamsDto implements Serializable {

      private Menu belongTypeMenu;
}
