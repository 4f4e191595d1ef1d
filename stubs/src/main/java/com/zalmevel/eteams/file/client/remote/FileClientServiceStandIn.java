// Stand-in for the file service behind FileClientService; not this product's code.
package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps the file records in memory (file id -> record); the client's write calls fill this store. */
@Component
public class FileClientServiceStandIn implements FileClientService {

    protected final Map<Long, FileObj> files = new ConcurrentHashMap<>();

    @Override
    public List<FileObj> getFileBusinessInfo(String module, List<Long> refIds, SimpleEmployee employee) {
        List<FileObj> result = new ArrayList<>();
        if (refIds == null) {
            return result;
        }
        for (FileObj file : files.values()) {
            if (refIds.contains(file.getRefId()) && (module == null || Objects.equals(module, file.getModule()))) {
                result.add(file);
            }
        }
        return result;
    }
}
