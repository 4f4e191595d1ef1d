/*
 * Serializable hook result carrying the same single Menu field as the params class.
 */
package com.zalmevel.workflow.common.dto.list.hook;

import com.zalmevel.common.component.menu.Menu;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class WflNewFlowHookResultDto implements Serializable {

      private Menu belongTypeMenu;
}
