package com.zalmevel.workflow.bridge.form.service;

public interface FieldBridgeFormService {
}
