// Stand-in for the platform search service's data provider interface; not this product's code.
package com.zalmevel.esearch.data.api.service;

/** A module's provider of data to the search service; the module's interface extends it. */
public interface ESearchDataService {
}
