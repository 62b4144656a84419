// Stand-in for the phone's IMS client library (com.sec.ims.DialogEvent): the calls (SIP dialogs)
// that the user's other devices hold, by dialog id.
package com.sec.ims;

import java.util.ArrayList;
import java.util.List;

public class DialogEvent {
    private final List<String> mDialogs;

    public DialogEvent(List<String> dialogIds) {
        mDialogs = new ArrayList<String>(dialogIds);
    }

    public List<String> getDialogList() {
        return mDialogs;
    }
}
