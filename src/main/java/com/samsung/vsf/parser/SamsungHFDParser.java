package com.samsung.vsf.parser;

import com.samsung.vsf.sharedlib.database.DataConstants;

/**
 * Hands-free calls, SMS and call-log results (agents "HFD" and "SMS"): the same ContactData, widgets
 * and replies as the contacts parser, under the HFD agent.
 */
public class SamsungHFDParser extends SamsungContactsParser {

    @Override
    protected String getAgentName() {
        return DataConstants.APP_NAME_HFD_NAME;
    }
}
