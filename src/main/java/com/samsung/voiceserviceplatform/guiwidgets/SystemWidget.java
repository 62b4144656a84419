/*
 * Turns a recognized system voice command into a queued request for music, timer or settings
 * handling, and draws no view of its own. Both initialize and onUpdateWidget pass the SystemData
 * to performAction. performAction reads the current timer and music state from preferences and the
 * music helper. It then builds one SVResult whose bundle carries a target appID and widgetId, and
 * adds it to the shared ActionQueue. Commands whose name matches none of the branches queue
 * nothing.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.voicecontroller.SVResult;
import com.samsung.voiceserviceplatform.PreferenceUpdator;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.ActionQueue;
import com.samsung.voiceserviceplatform.ui.UnsupportedFeaturesPopUp;
import com.samsung.vsf.database.SystemData;
import com.samsung.vsf.database.TimerData;
import com.samsung.vsf.sharedlib.database.MusicData;
import com.samsung.vsf.sharedlib.database.SettingsData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.utils.GoogleMusicUtils;

public class SystemWidget extends Widget<SystemData>
{
    /**
     * Set only in initialize and reported by getApplicationId.
     */
    private int mAppId;

    public SystemWidget( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    @Override
    public void initialize( SystemData object, WidgetDecorator decor, WidgetActionListener listener, int appID )
    {
        // decor and listener are not kept; the widget acts on the data at once instead of drawing
        // anything.
        mAppId = appID;
        performAction( object );
    }

    @Override
    public View onUpdateWidget( Object data )
    {
        // The cast throws ClassCastException if anything other than SystemData is passed.
        SystemData object = (SystemData)data;
        performAction( object );
        // Null means there is no view to show; the queued request is the only effect of the
        // update.
        return null;
    }

    @Override
    public void onRetireWidget( Object data )
    {
    }

    @Override
    public int getApplicationId()
    {
        return mAppId;
    }

    @Override
    public int getWidgetId()
    {
        return 99;
    }

    @Override
    public void handleUserClickEvents( UserClickEventDetails mClickEventDetails )
    {
    }

    /**
     * Matches the action name case-insensitively against fixed command strings, picks a target
     * from live state, and queues at most one SVResult per call. Every result gets result type 102
     * and a widgetAction of DISPLAY before branching. Each branch then adds its appID and widgetId
     * to that same bundle.
     */
    private void performAction( SystemData data )
    {
        String mSystemActionName = data.getActionName();

        String mSystemActionDomain = data.getActionType();

        boolean mTimerStarted = PreferenceUpdator.TimerPreference.isTimerRunning();

        boolean mMusicIsPlaying = GoogleMusicUtils.getInstance().isMusicPlaying();

        boolean mTimerWidgetVisible = PreferenceUpdator.TimerPreference.isTimerWidgetVisible();

        // Fixed at true, so every visibility test on it passes and the timer-widget visibility
        // never changes which branch runs.
        boolean mMusicWidgetVisible = true;

        SVResult returnInfo = new SVResult();

        Bundle mData = new Bundle();

        // mTimerResponse and mMusic record whether a branch filled returnInfo. In the volume
        // branches, mTimerResponse marks the settings case, not a timer.
        boolean mTimerResponse = false;

        boolean mMusic = false;

        boolean isRequestSent = false;

        returnInfo.setResultType( 102 );

        mData.putString( "widgetAction", "DISPLAY" );
        /**
         * Pause action
         */

        if ( "System Pause".equalsIgnoreCase( mSystemActionName ) )
        {
            /**
             * Music is playing and Timer is off, or the music widget takes precedence
             */
            if ( mMusicIsPlaying && ( !mTimerStarted || mTimerStarted && ( !mTimerWidgetVisible || mTimerWidgetVisible && mMusicWidgetVisible ) ) )
            {

                // With mMusicWidgetVisible true, the condition above reduces to music playing,
                // whatever the timer state is.
                MusicData mDataToSend = new MusicData();

                mDataToSend.setAction( "Pause" );

                mData.putInt( "appID", 202 );

                mData.putInt( "widgetId", 1 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( mDataToSend );

                isRequestSent = true;
            }

            /**
             * Timer is started and Music is not playing or only the timer widget is visible
             */
            if ( mTimerStarted && ( !mMusicIsPlaying || mMusicIsPlaying && mTimerWidgetVisible && !mMusicWidgetVisible ) )
            {

                // This condition reduces to the timer running and music not playing, so it never
                // overlaps the music branch and cannot overwrite its bundle.
                TimerData mDataToSend = new TimerData();

                mDataToSend.setAction( "Timer Paused" );

                mData.putInt( "appID", 205 );

                mData.putInt( "widgetId", 1 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( mDataToSend );

                isRequestSent = true;
            }
            // If no music is playing and no timer is running, nothing is queued.
            if ( isRequestSent )
            {
                ActionQueue.getInstance().addActionsToQueue( returnInfo );
            }

        }

        /**
         * Resume Music action
         */
        else if ( "System Resume - Play Music".equalsIgnoreCase( mSystemActionName ) )
        {

            // Sent unconditionally, unlike plain System Resume, which checks the music state
            // first.
            MusicData mDataToSend = new MusicData();

            mDataToSend.setAction( "Resume" );

            mData.putInt( "appID", 202 );

            mData.putInt( "widgetId", 1 );

            returnInfo.setBundleData( mData );

            returnInfo.setParsedData( mDataToSend );

            ActionQueue.getInstance().addActionsToQueue( returnInfo );

        }
        /**
         * Resume Timer action
         */
        else if ( "System Resume - Resume Timer".equalsIgnoreCase( mSystemActionName ) )
        {

            // Resuming the timer reuses the Timer Started action.
            TimerData mDataToSend = new TimerData();

            mDataToSend.setAction( "Timer Started" );

            mData.putInt( "appID", 205 );

            mData.putInt( "widgetId", 1 );

            returnInfo.setBundleData( mData );

            returnInfo.setParsedData( mDataToSend );

            ActionQueue.getInstance().addActionsToQueue( returnInfo );

        }
        /**
         * Resume action
         */
        else if ( "System Resume".equalsIgnoreCase( mSystemActionName ) )
        {
            /**
             * Music is not playing
             */
            if ( !mMusicIsPlaying && ( mTimerStarted || !mTimerStarted && ( !mTimerWidgetVisible || mTimerWidgetVisible && mMusicWidgetVisible ) ) )
            {

                // The condition above reduces to music not playing. For example, with music
                // stopped and a timer running, music is resumed, not the timer.
                MusicData mDataToSend = new MusicData();

                mDataToSend.setAction( "Resume" );

                mData.putInt( "appID", 202 );

                mData.putInt( "widgetId", 1 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( mDataToSend );

                mMusic = true;
            }

            /**
             * Timer is not started
             */
            if ( !mTimerStarted && ( mMusicIsPlaying || !mMusicIsPlaying && mTimerWidgetVisible && !mMusicWidgetVisible ) )
            {

                // Reduces to music playing and the timer not running, which excludes the music
                // branch. With music playing and the timer running, neither branch fires and
                // nothing is queued.
                TimerData mDataToSend = new TimerData();

                mDataToSend.setAction( "Timer Started" );

                mData.putInt( "appID", 205 );

                mData.putInt( "widgetId", 1 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( mDataToSend );

                mTimerResponse = true;
            }
            if ( ( mTimerResponse || mMusic ) )
            {
                ActionQueue.getInstance().addActionsToQueue( returnInfo );
            }
        }
        else if ( "System Mute".equalsIgnoreCase( mSystemActionName ) )
        {

            // Mute always queues exactly one request. The music target gets it while music plays;
            // otherwise a settings request is built from the action name and domain.
            if ( mMusicIsPlaying )
            {
                MusicData mDataToSend = new MusicData();

                mDataToSend.setAction( "Mute" );

                mData.putInt( "appID", 202 );

                mData.putInt( "widgetId", 1 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( mDataToSend );
            }
            else
            {
                SettingsData data1 = new SettingsData( mSystemActionName, mSystemActionDomain, mSystemActionName, null );

                data1.setActionName( "Mute Request" );

                mData.putInt( "appID", 209 );

                mData.putInt( "widgetId", 2 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( data1 );

            }

            ActionQueue.getInstance().addActionsToQueue( returnInfo );

        }
        else if ( "System Unmute".equalsIgnoreCase( mSystemActionName ) )
        {

            // Same split as mute, with Unmute as the music action.
            if ( mMusicIsPlaying )
            {

                MusicData mDataToSend = new MusicData();

                mDataToSend.setAction( "Unmute" );

                mData.putInt( "appID", 202 );

                mData.putInt( "widgetId", 1 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( mDataToSend );

            }
            else
            {
                SettingsData data1 = new SettingsData( mSystemActionName, mSystemActionDomain, mSystemActionName, null );

                data1.setActionName( "Unmute Request" );

                mData.putInt( "appID", 209 );

                mData.putInt( "widgetId", 2 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( data1 );

            }

            ActionQueue.getInstance().addActionsToQueue( returnInfo );

        }
        else if ( "Volume Up".equalsIgnoreCase( mSystemActionName ) )
        {

            // Because mMusicWidgetVisible is true, exactly one of this branch and the next runs,
            // so a request is always queued.
            if ( mMusicIsPlaying && mMusicWidgetVisible )
            {

                MusicData mDataToSend = new MusicData();

                mDataToSend.setAction( "Music Volume Up" );

                mData.putInt( "appID", 202 );

                mData.putInt( "widgetId", 1 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( mDataToSend );

                mMusic = true;
            }

            if ( !mMusicIsPlaying )
            {

                SettingsData data1 = new SettingsData( mSystemActionName, mSystemActionDomain, mSystemActionName, null );

                data1.setActionName( "Volume Up - Up" );

                mData.putInt( "appID", 209 );

                mData.putInt( "widgetId", 2 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( data1 );

                mTimerResponse = true;
            }
            if ( ( mTimerResponse || mMusic ) )
            {
                ActionQueue.getInstance().addActionsToQueue( returnInfo );
            }
        }
        else if ( "Volume Down".equalsIgnoreCase( mSystemActionName ) )
        {

            // Mirrors Volume Up with the down actions.
            if ( mMusicIsPlaying && mMusicWidgetVisible )
            {

                MusicData mDataToSend = new MusicData();

                mDataToSend.setAction( "Music Volume Down" );

                mData.putInt( "appID", 202 );

                mData.putInt( "widgetId", 1 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( mDataToSend );

                mMusic = true;
            }

            if ( !mMusicIsPlaying )
            {

                SettingsData data1 = new SettingsData( mSystemActionName, mSystemActionDomain, mSystemActionName, null );

                data1.setActionName( "Volume Down - Down" );

                mData.putInt( "appID", 209 );

                mData.putInt( "widgetId", 2 );

                returnInfo.setBundleData( mData );

                returnInfo.setParsedData( data1 );
                mTimerResponse = true;
            }
            if ( ( mTimerResponse || mMusic ) )
            {
                ActionQueue.getInstance().addActionsToQueue( returnInfo );
            }
        }
        else if ( "System Reset".equalsIgnoreCase( mSystemActionName ) )
        {
            // Reset queues nothing; it only shows the unsupported-feature popup.
            UnsupportedFeaturesPopUp mPopUpApp = new UnsupportedFeaturesPopUp();
            mPopUpApp.showPopUpSpecific( R.string.unsupportedFeatureDriveModeOnOff );
        }
    }
}
