// Stand-in for the CRM service's contract-signing RPC interface; not this product's code.
package com.zalmevel.teams.domain.crm.signcontract;

/** The CRM's contract-signing interface (the workflow code holds a reference but checks through SignContractRest). */
public interface RemoteSignContractService {
}
