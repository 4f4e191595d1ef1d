/*
 * Fires many concurrent mark-generation calls for one request and numbering definition; the Api
 * text describes this as load testing of workflow numbering. Both handlers parse ids from string
 * body values and check the user's rights on the workflow. They read a task count, defaulting to
 * 10. They then submit that many tasks to the shared mark thread pool. Each task builds a
 * MarkInfoEntity and calls markSdkUtils.generateMark, swallowing any exception. markBatchTest
 * wraps the submission in a transaction that it opens before a one-second sleep and commits after
 * the loop. markBatchTest2 submits directly. Both return success with null data as soon as the
 * tasks are submitted.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.thread.MarkThreadPoolUtil;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.mark.util.MarkSdkUtils;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("压测流程编号的并发Action")
@RequestMapping({
		"/api/bs/workflow/pathdef/mark/markTest",
        "/api/bs/{module}/workflow/pathdef/mark/markTest",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/mark/markTest"})
public class MarkTestAction {

	// Does the actual mark generation inside each submitted task.
	@Autowired
	private MarkSdkUtils markSdkUtils;

	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;

	// Used by the tasks to look up the first existing mark record for the request and definition.
	@Autowired
	private MarkRecordDao markRecordDao;

	// This and transactionDefinition are used only by markBatchTest to open, commit or roll back
	// its transaction.
	@Autowired
	private DataSourceTransactionManager dataSourceTransactionManager;

	@Autowired
	private TransactionDefinition transactionDefinition;

	// There is one map per controller instance, shared by every task of every request. Each task
	// puts "markModule" = "workflow" into it before passing it to generateMark.
	Map<String, Object> otherParams = new HashMap<>();

	@PostMapping("/markBatchTest")
	public WeaResult<Map<String, Object>> markBatchTest(@RequestBody Map<String, Object> params) {
		// Each id must arrive as a JSON string, because a numeric JSON value fails the String
		// cast. The Long values are effectively final, so the task lambdas can capture them.
		Long requestId = DataTransUtil.getLongValue((String) params.get("requestId"));
		Long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
		Long markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
		Long creator = DataTransUtil.getLongValue((String) params.get("creator"));
		// The rights check runs on the request thread, before any task is submitted.
		if (!markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeMarkObjIdRight(workflowId, OrgUtil.getCurrentUser())) {
			return WeaResult.fail(SystemEnv.getHtmlLabelName(211372, "无审批流管理权限!"), true);
		}
		int count = 10;
		// The first assignment is overwritten at once. The count comes from the body string, with
		// 10 passed as getIntValue's default. For example, "25" submits 25 tasks, and zero or a
		// negative value submits none.
		count = DataTransUtil.getIntValue((String) params.get("count"), 10);

		TransactionStatus transactionStatus = null;

		try {
			// The transaction is bound to this request thread and stays open through the
			// one-second sleep and the submission loop.
			transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
			Thread.sleep(1000);

			for (int i = 0; i < count; i++) {
				// The task runs on a pool thread, so the request thread does not wait for it.
				MarkThreadPoolUtil.getMarkThreadPool().execute(() -> {
					Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap = new HashMap<>();
					MarkInfoEntity markInfoEntity = new MarkInfoEntity();

					markInfoEntity.setMarkId(requestId);
					markInfoEntity.setMarkObjId(workflowId);
					markInfoEntity.setCreator(creator);
					// The user is resolved from the creator id inside the task, on the pool
					// thread.
					markInfoEntity.setUser(OrgUtil.getUser(creator));
					markInfoEntity.setMarkDefId(markDefId);
					markInfoEntity.setMarkSourceTypeEnum(MarkSourceTypeEnum.SYSTEM_MARK);
					markInfoEntity.setRequestName("");
					markInfoEntity.setTest(false);

					// The tenant key passed to the lookup is taken from the user returned for the
					// fixed id shown. It is not taken from the request.
					MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntity.getMarkId(), markInfoEntity.getMarkDefId(), OrgUtil.getUser(5140998623109837061L).getTenantKey());
					// Only an existing record whose request flow flag equals 1 has its creation
					// time copied into the entity.
					if (markRecordEntity != null && markRecordEntity.getRequestFlowFlag() == 1) {
						markInfoEntity.setCreateDateTime(markRecordEntity.getCreateTime());
					}

					otherParams.put("markModule", "workflow");
					markInfoEntity.setTest(false);

					try {
						// Any exception from generation is discarded, so a failing task leaves no
						// trace in the response.
						markSdkUtils.generateMark(markInfoEntity, markSdkFieldValueEntityDtoMap, otherParams);
					} catch (Exception e) {
						// ignore
					}
				});
			}

			// The commit runs once the loop has submitted every task, not after the tasks finish.
			dataSourceTransactionManager.commit(transactionStatus);
		} catch (Exception e) {
			// This runs, for example, if the sleep is interrupted. Rollback errors are ignored
			// too, and the method still returns success.
			try {
				if (dataSourceTransactionManager != null && transactionStatus != null) {
					dataSourceTransactionManager.rollback(transactionStatus);
				}
			} catch (Exception e1) {
				// ignore
			}
		}

		// The data is null whether the tasks or the transaction succeeded or not.
		return WeaResult.success(null);
	}

	@PostMapping("/markBatchTest2")
	public WeaResult<Map<String, Object>> markBatchTest2(@RequestBody Map<String, Object> params) {
		Long requestId = DataTransUtil.getLongValue((String) params.get("requestId"));
		Long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
		Long markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
		Long creator = DataTransUtil.getLongValue((String) params.get("creator"));
		if (!markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeMarkObjIdRight(workflowId, OrgUtil.getCurrentUser())) {
			return WeaResult.fail(SystemEnv.getHtmlLabelName(211372, "无审批流管理权限!"), true);
		}
		int count = 10;
		count = DataTransUtil.getIntValue((String) params.get("count"), 10);

		// Unlike markBatchTest, there is no transaction and no sleep; tasks are submitted right
		// after the rights check.
		for (int i = 0; i < count; i++) {
			MarkThreadPoolUtil.getMarkThreadPool().execute(() -> {
				Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap = new HashMap<>();
				MarkInfoEntity markInfoEntity = new MarkInfoEntity();

				markInfoEntity.setMarkId(requestId);
				markInfoEntity.setMarkObjId(workflowId);
				markInfoEntity.setCreator(creator);
				markInfoEntity.setUser(OrgUtil.getUser(creator));
				markInfoEntity.setMarkDefId(markDefId);
				markInfoEntity.setMarkSourceTypeEnum(MarkSourceTypeEnum.SYSTEM_MARK);
				markInfoEntity.setRequestName("");
				markInfoEntity.setTest(false);

				MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntity.getMarkId(), markInfoEntity.getMarkDefId(), OrgUtil.getUser(5140998623109837061L).getTenantKey());
				if (markRecordEntity != null && markRecordEntity.getRequestFlowFlag() == 1) {
					markInfoEntity.setCreateDateTime(markRecordEntity.getCreateTime());
				}

				// This writes the same shared otherParams map that markBatchTest's tasks use.
				otherParams.put("markModule", "workflow");
				markInfoEntity.setTest(false);

				try {
					markSdkUtils.generateMark(markInfoEntity, markSdkFieldValueEntityDtoMap, otherParams);
				} catch (Exception e) {
					// ignore
				}
			});
		}

		// This returns at once after submission, without waiting for any task.
		return WeaResult.success(null);
	}
}
