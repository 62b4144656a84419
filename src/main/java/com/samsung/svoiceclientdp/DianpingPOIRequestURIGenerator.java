/*
 * Declares no members, so every URI it builds comes from inherited CMAClockRequestURIGenerator
 * behaviour.
 */
package com.samsung.svoiceclientdp;

public class DianpingPOIRequestURIGenerator extends CMAClockRequestURIGenerator {
}
