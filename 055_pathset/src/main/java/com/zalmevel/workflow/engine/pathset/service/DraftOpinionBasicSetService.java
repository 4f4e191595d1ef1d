/*
 * Declares a service type that has no methods at all.
 */
package com.zalmevel.workflow.engine.pathset.service;

public interface DraftOpinionBasicSetService {
}
