/*
 * Turns message codes into player control broadcasts. getHandler exposes a Handler whose callback
 * is this object, and a message whose what is one of the MILK_ codes becomes a broadcast with a
 * fixed action and a "source" extra, sent from the context that
 * N66_CommonHandler.getApplicationContext returns. The store code instead opens the market details
 * page for the name returned by MilkData.getMilkPackageName. Messages are handled on the thread
 * whose Looper was current when the helper was built.
 */
package com.samsung.vsf.database;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;

public class MilkServiceHelper implements Handler.Callback {
    /**
     * Values of Message.what handled below; any other value is accepted and ignored.
     */
    public static final int MILK_PLAY = 101;
    public static final int MILK_PAUSE = 102;
    public static final int MILK_RESUME = 103;
    public static final int MILK_NEXT_SONG = 104;
    public static final int MILK_PREVIOUS_SONG = 105;
    public static final int MILK_NEXT_STATION = 106;
    public static final int MILK_PREVIOUS_STATION = 107;
    public static final int MILK_NEXT_GENRE = 108;
    public static final int MILK_PREVIOUS_GENRE = 109;
    public static final int MILK_LAUNCH_APP_STORE = 110;
    /**
     * Handler(Callback) binds to the constructing thread's Looper, so the helper must be created
     * on a thread that has one, or construction throws.
     */
    private Handler mHandler = new Handler(this);

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // One intent per message, with the source extra set before the switch so every broadcast
        // carries it.
        Intent intent = new Intent();
        intent.putExtra("source", "SVoice");
        switch (msg.what) {
            case MILK_PLAY:
                Log.d("Milk", "play :com.samsung.radio.COMMAND_PLAY");
                intent.setAction("com.samsung.radio.COMMAND_PLAY");
                N66_CommonHandler.getApplicationContext().sendBroadcast(intent);

                break;
            case MILK_PAUSE:
                Log.d("Milk", "pause :com.samsung.radio.COMMAND_PAUSE");
                intent.setAction("com.samsung.radio.COMMAND_PAUSE");
                N66_CommonHandler.getApplicationContext().sendBroadcast(intent);

                break;
            // Resume sends the same play action as MILK_PLAY, so a receiver cannot tell the two
            // apart.
            case MILK_RESUME:
                Log.d("Milk", "play :com.samsung.radio.COMMAND_PLAY");
                intent.setAction("com.samsung.radio.COMMAND_PLAY");
                N66_CommonHandler.getApplicationContext().sendBroadcast(intent);

                break;
            case MILK_NEXT_SONG:
                Log.d("Milk", "Next :com.samsung.radio.COMMAND_SKIP");
                intent.setAction("com.samsung.radio.COMMAND_SKIP");
                N66_CommonHandler.getApplicationContext().sendBroadcast(intent);

                break;
            case MILK_PREVIOUS_SONG:
                Log.d("Milk", "previous :com.samsung.radio.COMMAND_PREVIOUS");
                intent.setAction("com.samsung.radio.COMMAND_PREVIOUS");
                N66_CommonHandler.getApplicationContext().sendBroadcast(intent);

                break;
            case MILK_NEXT_STATION:
                Log.d("Milk", "next stat :com.samsung.radio.NEXT_STATION");
                intent.setAction("com.samsung.radio.NEXT_STATION");
                N66_CommonHandler.getApplicationContext().sendBroadcast(intent);

                break;
            case MILK_PREVIOUS_STATION:
                Log.d("Milk", "prvious stat :com.samsung.radio.PREVIOUS_STATION");
                intent.setAction("com.samsung.radio.PREVIOUS_STATION");
                N66_CommonHandler.getApplicationContext().sendBroadcast(intent);

                break;
            case MILK_NEXT_GENRE:
                Log.d("Milk", "Next genre :com.samsung.radio.NEXT_GENRE");
                intent.setAction("com.samsung.radio.NEXT_GENRE");
                N66_CommonHandler.getApplicationContext().sendBroadcast(intent);

                break;
            case MILK_PREVIOUS_GENRE:
                Log.d("Milk", "previous genre :com.samsung.radio.PREVIOUS_GENRE");
                intent.setAction("com.samsung.radio.PREVIOUS_GENRE");
                N66_CommonHandler.getApplicationContext().sendBroadcast(intent);

                break;
            case MILK_LAUNCH_APP_STORE:
                String pkg_name= MilkData.getMilkPackageName();
                Log.d("Milk", "launch App - Store :" +pkg_name);
                // A null package name skips the launch with no feedback to the user.
                if(pkg_name!=null)
                {
                    try{
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ pkg_name));
                        // NEW_TASK is required because startActivity is called on an application
                        // context rather than an Activity.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        N66_CommonHandler.getApplicationContext().startActivity(in);
                    }
                    catch(ActivityNotFoundException e)
                    {
                        // Reached when no installed activity handles the market URI.
                        Toast.makeText(N66_CommonHandler.getApplicationContext(),"Google play store app is disabled, please enable to proceed " ,Toast.LENGTH_LONG).show();
                    }

                }
                break;

            default:
                break;
        }

        // Returning true marks every message as handled, unknown codes included.
        return true;
    }

}
