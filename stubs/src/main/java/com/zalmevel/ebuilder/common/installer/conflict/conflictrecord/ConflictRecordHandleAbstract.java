// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.conflict.conflictrecord;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ebuilder.common.installer.conflict.bean.EbInstallConflictRecord;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusConflictContext;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusDeleteConflictContext;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusInsertConflictContext;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusUpdateConflictContext;

import java.util.ArrayList;
import java.util.List;

/** A module's conflict analysis before an import; by default every step passes and finds no conflict. */
public abstract class ConflictRecordHandleAbstract {

    public WeaResult<Boolean> preCusData(EbEiCusConflictContext context) {
        return WeaResult.success(true);
    }

    public WeaResult<Boolean> preAnalysis(EbEiCusConflictContext context) {
        return WeaResult.success(true);
    }

    public WeaResult<String> preAnalysisAuth(EbEiCusConflictContext context) {
        return WeaResult.success("");
    }

    public WeaResult<List<EbInstallConflictRecord>> insertAnalysis(EbEiCusInsertConflictContext context) {
        return WeaResult.success(new ArrayList<>());
    }

    public WeaResult<List<EbInstallConflictRecord>> deleteAnalysis(EbEiCusDeleteConflictContext context) {
        return WeaResult.success(new ArrayList<>());
    }

    public WeaResult<List<EbInstallConflictRecord>> updateAnalysis(EbEiCusUpdateConflictContext context) {
        return WeaResult.success(new ArrayList<>());
    }

    public WeaResult<String> afterAnalysis(EbEiCusConflictContext context) {
        return WeaResult.success("");
    }
}
