package com.zalmevel.workflow.core.api.bridgeform;

public interface CoreBridgeFormService {
}
