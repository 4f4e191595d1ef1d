// Stand-in for the file service behind FileClientService; not this product's code.
package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.eteams.file.client.param.CopyFileParam;
import com.zalmevel.eteams.file.client.file.AssociateEntity;
import java.util.HashMap;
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

    /** file id -> document status set through changeFileDocStatusByFileIds. */
    private final Map<Long, Integer> fileStatus = new java.util.concurrent.ConcurrentHashMap<>();

    private List<FileObj> byRefIds(List<Long> refIds, String module) {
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

    private FileObj copyOf(FileObj file, long newId) {
        FileObj copy = new FileObj();
        org.springframework.beans.BeanUtils.copyProperties(file, copy);
        copy.setId(newId);
        copy.setFileid(newId);
        return copy;
    }

    @Override
    public List<FileObj> findByTargetIds(List<Long> refIds, String module, Long userId) {
        return byRefIds(refIds, module);
    }

    @Override
    public boolean changeFileDocStatusByFileIds(List<Long> fileIds, String module, int status, Long userId, Map<String, Object> otherParam) {
        if (fileIds == null) {
            return false;
        }
        for (Long fileId : fileIds) {
            if (fileId != null) {
                fileStatus.put(fileId, status);
            }
        }
        return true;
    }

    @Override
    public int deleteFileDocByFileIds(List<Long> fileIds, Long userId) {
        int count = 0;
        if (fileIds != null) {
            for (Long fileId : fileIds) {
                if (fileId != null && files.remove(fileId) != null) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public List<FileObj> queryByCommentIds(List<Long> commentIds) {
        return byRefIds(commentIds, null);
    }

    @Override
    public List<FileObj> queryByCommentId(Long commentId) {
        return byRefIds(java.util.Collections.singletonList(commentId), null);
    }

    @Override
    public boolean delete(FileObj fileObj, int deleteType, SimpleEmployee employee) {
        return fileObj != null && fileObj.getId() != null && files.remove(fileObj.getId()) != null;
    }

    @Override
    public boolean delete(Long fileId) {
        return fileId != null && files.remove(fileId) != null;
    }

    @Override
    public List<FileObj> findFileObjs(String tenantKey, List<Long> fileIds, Long userId) {
        return getFileObjs(tenantKey, fileIds, userId);
    }

    @Override
    public WeaResult<Map<Long, FileObj>> copyFileByIds(List<Long> fileIds, CopyFileParam param) {
        Map<Long, FileObj> copies = new HashMap<>();
        if (fileIds != null) {
            for (Long fileId : fileIds) {
                FileObj file = fileId == null ? null : files.get(fileId);
                if (file != null) {
                    FileObj copy = copyOf(file, IdGenerator.generate());
                    if (param != null && param.getModule() != null) {
                        copy.setModule(param.getModule());
                    }
                    files.put(copy.getId(), copy);
                    copies.put(fileId, copy);
                }
            }
        }
        return WeaResult.success(copies);
    }

    @Override
    public Map<Long, Long> copyFiles(List<Long> fileIds, SimpleEmployee employee, String tenantKey, long refId, Object module) {
        Map<Long, Long> copies = new HashMap<>();
        if (fileIds != null) {
            for (Long fileId : fileIds) {
                FileObj file = fileId == null ? null : files.get(fileId);
                if (file != null) {
                    FileObj copy = copyOf(file, IdGenerator.generate());
                    copy.setRefId(refId);
                    copy.setTenantKey(tenantKey);
                    if (module != null) {
                        copy.setModule(module.toString());
                    }
                    files.put(copy.getId(), copy);
                    copies.put(fileId, copy.getId());
                }
            }
        }
        return copies;
    }

    @Override
    public int updateFileObjModuleById(String module, Long refId, Long[] fileIds) {
        int count = 0;
        if (fileIds != null) {
            for (Long fileId : fileIds) {
                FileObj file = fileId == null ? null : files.get(fileId);
                if (file != null) {
                    file.setModule(module);
                    file.setRefId(refId);
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int createCommentFile(List<AssociateEntity> associates) {
        int count = 0;
        if (associates != null) {
            for (AssociateEntity associate : associates) {
                FileObj file = associate.getFileId() == null ? null : files.get(associate.getFileId());
                if (file != null) {
                    file.setRefId(associate.getCommentId());
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public com.zalmevel.eteams.file.client.file.UploadModuleDto getFileInfoById(long fileId) {
        FileObj file = files.get(fileId);
        if (file == null) {
            return null;
        }
        com.zalmevel.eteams.file.client.file.UploadModuleDto dto = new com.zalmevel.eteams.file.client.file.UploadModuleDto();
        dto.setFileid(file.getFileid() != null ? file.getFileid() : fileId);
        dto.setName(file.getName());
        String name = file.getName();
        dto.setExtName(name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : null);
        return dto;
    }

    @Override
    public FileObj getById(long fileId) {
        return files.get(fileId);
    }

    @Override
    public boolean delete(List<Long> fileIds, int deleteType) {
        if (fileIds == null) {
            return false;
        }
        fileIds.forEach(files::remove);
        return true;
    }

    @Override
    public List<com.zalmevel.eteams.file.client.file.UploadModuleDto> getFileInfoByIdList(List<Long> fileIds) {
        List<com.zalmevel.eteams.file.client.file.UploadModuleDto> result = new java.util.ArrayList<>();
        if (fileIds != null) {
            for (Long fileId : fileIds) {
                com.zalmevel.eteams.file.client.file.UploadModuleDto dto = fileId == null ? null : getFileInfoById(fileId);
                if (dto != null) {
                    result.add(dto);
                }
            }
        }
        return result;
    }

    @Override
    public List<FileObj> getByIdsParam(List<Long> fileIds, Map<String, Object> params) {
        List<FileObj> found = new java.util.ArrayList<>();
        if (fileIds != null) {
            fileIds.stream().filter(java.util.Objects::nonNull).map(files::get).filter(java.util.Objects::nonNull).forEach(found::add);
        }
        return found;
    }

    @Override
    public boolean delete(List<FileObj> fileObjs, int deleteType, SimpleEmployee employee) {
        boolean any = false;
        if (fileObjs != null) {
            for (FileObj fileObj : fileObjs) {
                any |= delete(fileObj, deleteType, employee);
            }
        }
        return any;
    }
}
