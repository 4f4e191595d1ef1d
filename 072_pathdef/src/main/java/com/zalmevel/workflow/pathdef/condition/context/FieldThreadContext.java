/*
 * Holds a per-thread map of form field entities keyed by Long id in a TransmittableThreadLocal;
 * callers set it, read it, then call remove.
 */
package com.zalmevel.workflow.pathdef.condition.context;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;

import java.util.HashMap;
import java.util.Map;

public class FieldThreadContext {

  private static TransmittableThreadLocal<Map<Long, WfFormFieldEntity>> context = new TransmittableThreadLocal<>();

  public static void setCurrentField(Map<Long, WfFormFieldEntity> currentModule) {
    context.set(currentModule);
  }

  public static Map<Long, WfFormFieldEntity> getCurrentThreadField() {
    Map<Long, WfFormFieldEntity> fields = context.get();
    if (fields == null) {
      // When nothing is set, a fresh empty HashMap is returned but not stored, so entries put into
      // it are not kept.
      return new HashMap<>();
    } else {
      return context.get();
    }
  }

  public static void remove() {
    context.remove();
  }
}
