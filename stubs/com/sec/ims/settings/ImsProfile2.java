// Stand-in for the phone's IMS client library (com.sec.ims.settings.ImsProfile2): a copy of an IMS
// profile.
package com.sec.ims.settings;

public class ImsProfile2 extends ImsProfile {

    public ImsProfile2(ImsProfile profile) {
        super(profile.getName(), profile.hasEmergencySupport());
    }
}
