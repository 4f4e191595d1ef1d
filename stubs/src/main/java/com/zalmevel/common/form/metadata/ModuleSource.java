// Stand-in for the platform's form module source; not this product's code.
package com.zalmevel.common.form.metadata;

public enum ModuleSource {
    workflow,
    ebuilder,
    ebuilderform,
    ebuildercard,
    ebuilderworkflow,
    cloud,
    odoc,
    file,
    document,
    meeting,
    customer,
    customerService,
    crm,
    saleChance,
    contract,
    orderform,
    mainline,
    formdatareport,
    fna;
}
