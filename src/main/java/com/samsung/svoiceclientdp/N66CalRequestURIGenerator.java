/*
 * Builds each step's URI by filling that step's URL template from the request values.
 */
package com.samsung.svoiceclientdp;

/**
 * Overrides nothing, so any change to CMAClockRequestURIGenerator changes these URIs too.
 */
public class N66CalRequestURIGenerator extends CMAClockRequestURIGenerator {
}
