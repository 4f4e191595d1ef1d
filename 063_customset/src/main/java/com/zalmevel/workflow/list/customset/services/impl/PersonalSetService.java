/*
 * Contract for personal settings: four methods build a menu or form from request params, and three
 * take no arguments and return single setting options.
 */
package com.zalmevel.workflow.list.customset.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.menu.Menu;

import java.util.Map;

public interface PersonalSetService {

    Menu getPersonalButtons(Map<String, Object> params);

    WeaForm getPersonalSetItem(Map<String, Object> params);

    WeaForm GetSyncSetItem(Map<String, Object> params);

    WeaForm GetMakeDefaultSetItem(Map<String, Object> params);

    String flowOpenType();

    Map<String, String> continousHandle();

    boolean showNoUnoperator();
}
