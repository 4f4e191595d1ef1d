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

    /** user id + "|" + file id -> downloads. */
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    /** user id + "|" + file id of the previews. */
    private final java.util.Set<String> previews = ConcurrentHashMap.newKeySet();

    public void putFile(FileObj file) {
        files.put(file.getFileid() != null ? file.getFileid() : file.getId(), file);
    }

    public void addDownload(long userId, long fileId) {
        downloads.merge(userId + "|" + fileId, 1, Integer::sum);
    }

    public void addPreview(long userId, long fileId) {
        previews.add(userId + "|" + fileId);
    }

    @Override
    public Map<Long, List<FileObj>> getFileByEntity(List refIds, Object entityType) {
        Map<Long, List<FileObj>> result = new java.util.LinkedHashMap<>();
        if (refIds == null) {
            return result;
        }
        for (FileObj file : files.values()) {
            if (file.getRefId() != null && refIds.stream().anyMatch(id -> String.valueOf(id).equals(String.valueOf(file.getRefId())))
                    && (entityType == null || Objects.equals(String.valueOf(entityType), file.getModule()))) {
                result.computeIfAbsent(file.getRefId(), k -> new ArrayList<>()).add(file);
            }
        }
        return result;
    }

    @Override
    public int getFilesDownloadCount(List fileIds, long userId) {
        int count = 0;
        if (fileIds != null) {
            for (Object fileId : fileIds) {
                count += downloads.getOrDefault(userId + "|" + fileId, 0);
            }
        }
        return count;
    }

    @Override
    public boolean checkUserPreview(List fileIds, long userId) {
        return fileIds != null && fileIds.stream().anyMatch(fileId -> previews.contains(userId + "|" + fileId));
    }

    @Override
    public boolean checkFileName(List fileIds, List<String> keywords) {
        if (fileIds == null || keywords == null) {
            return false;
        }
        for (Object fileId : fileIds) {
            FileObj file = files.get(Long.valueOf(String.valueOf(fileId)));
            if (file != null && file.getName() != null
                    && keywords.stream().anyMatch(k -> k != null && !k.isEmpty() && file.getName().contains(k))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<FileObj> getFileObjs(String tenantKey, List<Long> fileIds, Long userId) {
        List<FileObj> result = new ArrayList<>();
        if (fileIds != null) {
            for (Long fileId : fileIds) {
                FileObj file = fileId == null ? null : files.get(fileId);
                if (file != null) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}
