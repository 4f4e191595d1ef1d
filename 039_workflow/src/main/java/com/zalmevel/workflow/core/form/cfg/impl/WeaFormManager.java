/*
 * Exposes the application-layer form manager under this package without adding any behavior.
 */
package com.zalmevel.workflow.core.form.cfg.impl;

public class WeaFormManager extends com.zalmevel.workflow.application.formmanager.impl.WeaFormManager {

}
