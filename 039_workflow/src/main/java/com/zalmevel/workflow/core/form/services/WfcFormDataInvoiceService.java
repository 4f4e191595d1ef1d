package com.zalmevel.workflow.core.form.services;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;

import java.util.List;

/**
 * 发票和表单数据绑定关系
 */
public interface WfcFormDataInvoiceService {


	/**
	 * 是否有绑定发票
	 * @param requestId
	 * @param user
	 * @return
	 */
	boolean isHasInvoice(Long requestId,SimpleEmployee user);

	/**
	 * 是否有绑定发票 (按关联表单类型选择表单服务)
	 * @param formDataId
	 * @param condition
	 * @param user
	 * @return
	 */
	boolean isHasInvoice(Long formDataId, RelateFormTypeCondition condition, SimpleEmployee user);


	/**
	 * 获取绑定的发票Id
	 * @param requestId
	 * @param user
	 * @return
	 */
	List<String> getInvoiceIds(Long requestId,SimpleEmployee user);

}
