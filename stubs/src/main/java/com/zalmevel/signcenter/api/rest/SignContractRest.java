// Stand-in for the platform's SignContractRest (com.zalmevel.signcenter.api.rest); not this product's code.
package com.zalmevel.signcenter.api.rest;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.signcenter.api.entity.contract.WfCheckSignEntity;
import com.zalmevel.signcenter.api.entity.contract.CheckSignResult;
import com.zalmevel.signcenter.api.entity.contract.SignContractFlowPoint;
import com.zalmevel.signcenter.api.entity.contract.WfFindSignEntity;

public interface SignContractRest {

    SignContractFlowPoint findSignTofreeForm(WfFindSignEntity entity);

    /** Whether the contract of the request's step has been signed. */
    CheckSignResult checkSign(WfCheckSignEntity entity, SimpleEmployee employee);
}
