package com.zalmevel.workflow.pathdef.api.bridgeform;

public interface PathdefBridgeFormService {
}
