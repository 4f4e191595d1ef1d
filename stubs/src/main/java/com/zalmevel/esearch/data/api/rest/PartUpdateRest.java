// Stand-in for the search platform's partial-update RPC service; not this product's code.
package com.zalmevel.esearch.data.api.rest;

/** The callers only hold a reference to it; they call no member. */
public interface PartUpdateRest {
}
