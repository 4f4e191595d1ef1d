// Stand-in for the file service's RPC client interface; not this product's code.
package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.eteams.file.client.param.CopyFileParam;
import com.zalmevel.eteams.file.client.file.AssociateEntity;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Map;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FileClientService {

    /** The files attached to the given business records (matched by the file's refId). */
    List<FileObj> getFileBusinessInfo(String module, List<Long> refIds, SimpleEmployee employee);

    /** The files of each record (refId) of the given records of the entity type (the file's module). */
    java.util.Map<Long, List<FileObj>> getFileByEntity(List refIds, Object entityType);

    /** How many times the user downloaded the files (file ids). */
    int getFilesDownloadCount(List fileIds, long userId);

    /** Whether the user previewed any of the files (file ids). */
    boolean checkUserPreview(List fileIds, long userId);

    /** Whether the name of any of the files (file ids) contains one of the keywords. */
    boolean checkFileName(List fileIds, List<String> keywords);

    /** The files of the given file ids that exist (as the tenant's user sees them). */
    List<FileObj> getFileObjs(String tenantKey, List<Long> fileIds, Long userId);

    /** The files of the given records (refIds), of the module when one is given. */
    List<FileObj> findByTargetIds(List<Long> refIds, String module, Long userId);

    /** Sets the document status of the files. */
    boolean changeFileDocStatusByFileIds(List<Long> fileIds, String module, int status, Long userId, Map<String, Object> otherParam);

    /** Deletes the files; gives how many there were. */
    int deleteFileDocByFileIds(List<Long> fileIds, Long userId);

    /** The files attached to the comments (the comment id is the file's refId). */
    List<FileObj> queryByCommentIds(List<Long> commentIds);

    /** The files attached to the comment. */
    List<FileObj> queryByCommentId(Long commentId);

    /** Deletes the file. */
    boolean delete(FileObj fileObj, int deleteType, SimpleEmployee employee);

    /** Deletes the file. */
    boolean delete(Long fileId);

    /** The files of the given ids that exist. */
    List<FileObj> findFileObjs(String tenantKey, List<Long> fileIds, Long userId);

    /** Copies the files; old file id -> the copy. */
    WeaResult<Map<Long, FileObj>> copyFileByIds(List<Long> fileIds, CopyFileParam param);

    /** Copies the files to the record refId; old file id -> new file id. */
    Map<Long, Long> copyFiles(List<Long> fileIds, SimpleEmployee employee, String tenantKey, long refId, Object module);

    /** Moves the files to the record refId of the module. */
    int updateFileObjModuleById(String module, Long refId, Long[] fileIds);

    /** Attaches each file to its comment. */
    int createCommentFile(List<AssociateEntity> associates);

    /** The upload description (id, name, extension) of the file, or null when there is no such file. */
    com.zalmevel.eteams.file.client.file.UploadModuleDto getFileInfoById(long fileId);

    /** The file with the id, or null. */
    FileObj getById(long fileId);

    /** Deletes the files (deleteType: how, e.g. 2 = removed by its module). */
    boolean delete(List<Long> fileIds, int deleteType);

    /** The upload info of each of the files that exist. */
    List<com.zalmevel.eteams.file.client.file.UploadModuleDto> getFileInfoByIdList(List<Long> fileIds);

    /** The files of the ids that exist (the params narrow nothing in this store). */
    List<FileObj> getByIdsParam(List<Long> fileIds, Map<String, Object> params);

    /** Deletes the files (deleteType: how, e.g. 2 = removed by its module). */
    boolean delete(List<FileObj> fileObjs, int deleteType, SimpleEmployee employee);
}
