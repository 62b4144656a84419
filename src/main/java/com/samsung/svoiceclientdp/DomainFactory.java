/*
 * Chooses a manager by comparing agent, then provider, case-insensitively. For the Clock agent the
 * domain is checked before the provider, so agent "clock", provider "CMA" and domain "calendar"
 * give N66CalManager rather than CMAClockManager. Only the weather managers receive the Context.
 * Callers must handle null for any unmatched value, including null arguments.
 */
package com.samsung.svoiceclientdp;

import android.content.Context;

/**
 * Picks the domain manager for a driver request from its agent, provider and domain values.
 * Returns null for an unknown combination.
 */
public final class DomainFactory {

    private DomainFactory() {
    }

    public static DomainManager createDomain(String agent, String provider, String domain, Context context) {
        DataPortalSvoiceLogger.info("createDomain agent=" + agent + " provider=" + provider + " domain=" + domain);
        if ("Weather".equalsIgnoreCase(agent)) {
            if ("WeatherNewsChina".equalsIgnoreCase(provider)) {
                return new WNChinaWeatherManager(context);
            } else if ("CMA".equalsIgnoreCase(provider)) {
                return new CMAWeatherManager(context);
            }
        } else if ("POI".equalsIgnoreCase(agent)) {
            if ("Dianping".equalsIgnoreCase(provider)) {
                return new DianpingPOIManager();
            }
        } else if ("Clock".equalsIgnoreCase(agent)) {
            // Both spellings of the domain are accepted.
            if ("Calendar".equalsIgnoreCase(domain) || "Calender".equalsIgnoreCase(domain)) {
                return new N66CalManager();
            } else if ("CMA".equalsIgnoreCase(provider)) {
                return new CMAClockManager();
            }
        }
        return null;
    }
}
