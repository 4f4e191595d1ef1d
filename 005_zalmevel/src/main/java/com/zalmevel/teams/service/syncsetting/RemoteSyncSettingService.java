/*
 * Its only method is a default that ignores its arguments and returns a new, empty HashMap unless
 * overridden.
 */
package com.zalmevel.teams.service.syncsetting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface RemoteSyncSettingService {


    default Map<String, String> getSyncSettingByConfigKey(List<String> list, Long employeeId, String scopeId) {
        return new HashMap<>();
    }
}
