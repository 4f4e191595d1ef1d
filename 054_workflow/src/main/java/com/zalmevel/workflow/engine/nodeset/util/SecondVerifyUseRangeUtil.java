/*
 * Builds the lookup objects for second-verification settings of a workflow node. Both methods fill
 * the same four keys into two different entity types: the tenant from the user, the module code
 * WORKFLOW_PATHDF, the caller's item code and the node id.
 */
package com.zalmevel.workflow.engine.nodeset.util;

import com.zalmevel.datasecurity.entity.DsSecondAuthShare;
import com.zalmevel.datasecurity.entity.EncryptSecondAuth;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import org.springframework.stereotype.Component;

@Component
public class SecondVerifyUseRangeUtil {

	public final static String WORKFLOW_PATHDF = "WORKFLOW_PATHDF";

	public final static String VIEWAUTHUSERANGE = "VIEWAUTHUSERANGE";
	public final static String HANDAUTHUSERANGE = "HANDAUTHUSERANGE";

	public DsSecondAuthShare getDsSecondAuthShare(long nodeId, String itemCode, WeaUser user) {
		DsSecondAuthShare dsSecondAuthShare = new DsSecondAuthShare();
		dsSecondAuthShare.setTenantKey(user.getTenantKey());
		dsSecondAuthShare.setMouldCode(WORKFLOW_PATHDF);
		dsSecondAuthShare.setItemCode(itemCode);
		dsSecondAuthShare.setTargetId(nodeId);
		return dsSecondAuthShare;
	}

	public EncryptSecondAuth getEncryptSecondAuth(long nodeId, String itemCode, WeaUser user) {
		EncryptSecondAuth encryptSecondAuth = new EncryptSecondAuth();
		encryptSecondAuth.setTenantKey(user.getTenantKey());
		encryptSecondAuth.setMouldCode(WORKFLOW_PATHDF);
		encryptSecondAuth.setItemCode(itemCode);
		// The target id is stored as text here, so node 42 becomes "42", while
		// getDsSecondAuthShare keeps it as a long. A null user fails with NullPointerException in
		// both builders.
		encryptSecondAuth.setTargetId(nodeId + "");
		return encryptSecondAuth;
	}
}
