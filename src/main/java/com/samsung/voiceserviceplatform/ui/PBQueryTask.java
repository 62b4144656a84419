/*
 * Reads today's calendar instances and the contacts on a background thread, then on the UI thread
 * shows the personal-briefing widget if any event qualifies, or the what-can-I-say widget
 * otherwise. find decides whether an event qualifies, and only the counts it builds matter, not
 * the event details.
 */
package com.samsung.voiceserviceplatform.ui;

import android.database.Cursor;
import android.os.AsyncTask;

import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.guiwidgets.ScheduleEventData;
import com.samsung.voiceserviceplatform.guiwidgets.ScheduleEventDataHandler;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;

public class PBQueryTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "PBQueryTask";

    public ScheduleEventDataHandler se = new ScheduleEventDataHandler(VoiceServicePlatformApp.getAppContext());
    public ScheduleEventData pbObject = new ScheduleEventData();
    public ArrayList<ScheduleEventData> eventList;
    public ArrayList<ContactDescData> birthdayList;
    /**
     * Kept as a field so the finally block can close it even if reading throws.
     */
    Cursor cursor;
    
    /**
     * When the cursor is null, both lists stay null and onPostExecute falls back to the
     * what-can-I-say widget; birthdayList is read only when the cursor exists.
     */
    @Override
    protected Void doInBackground(Void... params) {

        try {
        	SVoiceLog.info(TAG, "Entered PBTask Thread Start ");
            cursor = se.getTodayInstances();
            if(cursor != null){
                eventList = se.getEventInfo(cursor);
                birthdayList = se.getContacts();
            }
        }
        finally{
            if(cursor != null){
            	cursor.close();
            }
        }        
         return null;       
    }
    
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        SVoiceLog.info(TAG, "Entered in Post Execute ");

        // A non-empty list alone is not enough; find must see at least one qualifying event.
        if(eventList != null && eventList.size()>0 && find(eventList,birthdayList)) {
            pbObject.setBirthdayData(birthdayList);
            pbObject.setScheduleData(eventList);
            GUIController.getGuiControllerInstance().addPersonalBriefingWidget(pbObject);
        }
        else{
            GUIController.getGuiControllerInstance().addWhatCanISayWidget();
        }
    }

    /**
     * Counts type-0 all-day events, type-0 timed events whose start is after now, and type-3
     * events only when birthdayList is non-null. A list holding only a type-0 timed event whose
     * getMill is earlier than now gives false.
     */
    boolean find(ArrayList<ScheduleEventData>eventList,ArrayList<ContactDescData>birthdayList)
    {
    	 int flag_Allday = 0;
    	 int flag_Schedule = 0;
    	 int flag_Birthday = 0;
        long curr = System.currentTimeMillis();

        for( int i= 0; i<eventList.size(); i++) {
            ScheduleEventData e = eventList.get(i);
            if(e.getType() == 0)
            {
                if(e.getAllday()){
                    flag_Allday++;
                }
                else if(e.getMill() > curr) {
                    flag_Schedule++;
                }
            }
            else if(e.getType() == 3){
                if(birthdayList != null)
                flag_Birthday++;
            }
        }
        // Any single qualifying event is enough; the exact counts are not used.
        return flag_Schedule > 0 || flag_Allday > 0 || flag_Birthday > 0;
    }
}
