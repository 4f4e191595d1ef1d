/*
 * Exports the selected workflow test logs as one uploaded zip file. The logs are loaded by id and
 * tenant, and each log's content is written as a UTF-8 text file named after its creation time.
 * These files go into a label-named folder inside a fresh UUID-named root under the working
 * directory. That folder is zipped beside itself and uploaded, and the result map carries either
 * "fileId" or "msg". The root, which holds both the folder and the zip, is deleted after the
 * upload and on a write or compress failure.
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.workflowtest.WorkflowTestLogDao;
import com.zalmevel.workflow.core.entity.workflowtest.WorkflowTestLogEntity;
import com.zalmevel.workflow.core.util.workflowtest.BatchDownLoadUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoBatchDownLoadTestLogCmd extends AbstractCommonCommand<Map<String, Object>> {

	Logger logger = LoggerFactory.getLogger(DoBatchDownLoadTestLogCmd.class);

	@Autowired
	WorkflowTestLogDao workflowTestLogDao;

	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;
	@Autowired
	private FileUploadService fileUploadService;
	/** 日志Id列表 */
	protected List<Long> Ids;

	/** 当前登录人信息 */
	protected WeaUser user;

	/**
	 * No business log context is supplied for this command.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String, Object> result = new HashMap<>();
		String msg = "";
		// An empty id list returns the "no log selected" message without calling the DAO or using
		// the user.
		if(!Ids.isEmpty()){
			final List<WorkflowTestLogEntity> workflowTestLogEntities = workflowTestLogDao.getWorkflowTestLogListByIds(Ids
					,user.getTenantKey());
			if(workflowTestLogEntities != null && workflowTestLogEntities.size() != 0){
				// Only the first log's workflow id is looked up, and its name labels the whole
				// export.
				String workflowName = wfpPathRest.getWorkflowName(workflowTestLogEntities.get(0).getWorkflowId(), user.getUserId());
				String property = System.getProperty("user.dir");
				// The UUID suffix keeps concurrent exports apart; this root directory is what
				// every cleanup call deletes.
				Path workflowTestLogsPath = BatchDownLoadUtil.createDirectory("workflowTestLogs_" + UUID.randomUUID(), property);
				String realfileName = SystemEnv.getHtmlLabelName(117768L,
						"审批流{0}的测试日志", new String[]{workflowName});
				// The localized label becomes both the inner folder name and, with ".zip", the
				// uploaded file name.
				Path directory = BatchDownLoadUtil.createDirectory(realfileName, workflowTestLogsPath.toFile().getAbsolutePath());
				for (WorkflowTestLogEntity workflowTestLogEntity : workflowTestLogEntities){
					LocalDateTime createTime = workflowTestLogEntity.getCreateTime();
					String fileName = directory.toFile().getAbsolutePath() + File.separator + formatDateTime(createTime);
					Path path = Paths.get(fileName + ".txt");
					// Logs with the same creation time get numbered names: the first is
					// "<time>.txt", the next "<time>(1).txt", then "<time>(2).txt".
					for (int i = 1; Files.exists(path); i++) {
						path = Paths.get(fileName + "(" + i + ").txt");
					}
					try(BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)){
						final String logContent = workflowTestLogEntity.getLogContent();
						// Stored "<br>" markers become CRLF line breaks so the text file shows one
						// log line per line.
						writer.write(logContent.replace("<br>", "\r\n"));
					} catch (IOException e){
						msg = SystemEnv.getHtmlLabelName(117769L, "写入文件失败!");
						logger.error(msg, e);
						result.put("msg", msg);
						BatchDownLoadUtil.deleteFile(workflowTestLogsPath.toFile());
						return result;
					}
				}
				try {
					// The zip is written as "<folder>.zip" inside the UUID root, so deleting the
					// root also removes it.
					BatchDownLoadUtil.compress(directory.toFile(), null,
							directory.toFile().getAbsolutePath() + ".zip", false);
				} catch (IOException e) {
					logger.error("压缩报错", e);
					result.put("msg", SystemEnv.getHtmlLabelName(117770L, "压缩报错"));
					BatchDownLoadUtil.deleteFile(workflowTestLogsPath.toFile());
					return result;
				}
				FileObj fileObj = uploadFile(new File(String.format("%s.zip", directory.toFile())), String.format("%s.zip", realfileName));
				// A missing id means uploadFile caught an exception and returned its fallback
				// object.
				if (fileObj.getId() != null) {
					result.put("fileId",String.valueOf(fileObj.getId()));
				} else {
					result.put("msg", "上传文件失败");
				}
				// Cleanup runs whether or not the upload produced an id.
				BatchDownLoadUtil.deleteFile(workflowTestLogsPath.toFile());
			}else {
				// Ids were given, but none matched a log for this tenant.
				msg = SystemEnv.getHtmlLabelName(117771L, "没有日志");
				result.put("msg", msg);
			}
		}else{
			result.put("msg", SystemEnv.getHtmlLabelName(117773L, "未选择日志"));
		}
		return result;
	}

	/**
	 * Formats as yyyy-MM-dd HH:mm:ss and passes the result through DateTransformer. Any "/" in the
	 * output is then turned into "-", so it cannot act as a path separator in the file name.
	 */
	private String formatDateTime(LocalDateTime dateTime) {
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		return DateTransformer.transforDateFromString(dateTime.format(formatter)).replace("/", "-");
	}

	/**
	 * The extension passed to the upload is the text after the last dot, "zip" here. On any
	 * exception the method logs it and returns a FileObj with name, module, size and lower-cased
	 * tenant key but no id.
	 */
	private FileObj uploadFile(File file, String fileName) {
		try{
			RemoteUploadParam remoteUploadParam = new RemoteUploadParam(fileName, null, EntityType.workflow.name());
			return fileUploadService.uploadLocalFile(new FileInputStream(file), user.getUserId(), file.getName().substring(file.getName().lastIndexOf(".") + 1),
					remoteUploadParam);
		}catch (Exception e){
			logger.error("-----> uploadFileNew error :", e);
			FileObj fileObj = new FileObj();
			fileObj.setName(fileName);
			fileObj.setModule(EntityType.workflow);
			fileObj.setSize(file.length());
			fileObj.setTenantKey(user.getTenantKey().toLowerCase());
			return fileObj;
		}
	}

	/**
	 * @param user 当前登录人信息
	 */
	public DoBatchDownLoadTestLogCmd(List<Long> ids, WeaUser user) {
		this.Ids = ids;
		this.user = user;
	}
	/**
	 * With no arguments Ids starts empty, so execute returns only the "not selected" message
	 * unless Ids is filled later.
	 */
	public DoBatchDownLoadTestLogCmd() {
		init();
	}

	public void init() {
		this.Ids = new ArrayList<>();
	}
}
