package com.samsung.velvet;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.velvet.client.IAnalyzerServiceInterface;
import com.samsung.velvet.client.Type;
import com.samsung.vsf.core.framework.OtherProcessBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the latency analyzer service (package com.samsung.velvet) that the debug build's
 * AnalyzerClient binds. It keeps what it is sent, one line per call: sessions ("start <pkg> <time>",
 * "title <pkg> <title>", "stop <pkg> <time>", "close <pkg>"), milestones ("<pkg> <key> <title>
 * <time>") and log lines ("<level> <pkg> <tag> <type> <category> <message> <time>"). Added info
 * and visualize requests are taken and dropped: it draws nothing.
 */
public class AnalyzerService extends Service {
    public static final String PACKAGE = "com.samsung.velvet";
    public static final String ACTION = "com.samsung.velvet.analyzer.start";

    private final List<String> mSessions = new CopyOnWriteArrayList<String>();
    private final List<String> mMilestones = new CopyOnWriteArrayList<String>();
    private final List<String> mLogLines = new CopyOnWriteArrayList<String>();

    public List<String> getSessions() {
        return mSessions;
    }

    public List<String> getMilestones() {
        return mMilestones;
    }

    public List<String> getLogLines() {
        return mLogLines;
    }

    private void log(String level, String packageName, String logTag, Type logLevel, String category,
            String message, String timestamp) {
        mLogLines.add(level + " " + packageName + " " + logTag + " " + logLevel + " " + category + " " + message
                + " " + timestamp);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new OtherProcessBinder(new IAnalyzerServiceInterface.Stub() {
            @Override
            public void initialize(String packageName) {
                mSessions.add("initialize " + packageName);
            }

            @Override
            public void close(String packageName) {
                mSessions.add("close " + packageName);
            }

            @Override
            public void startSession(String packageName, String timestamp) {
                mSessions.add("start " + packageName + " " + timestamp);
            }

            @Override
            public void setSessionTitle(String packageName, String sessionTitle) {
                mSessions.add("title " + packageName + " " + sessionTitle);
            }

            @Override
            public void stopSession(String packageName, String timestamp) {
                mSessions.add("stop " + packageName + " " + timestamp);
            }

            @Override
            public void d(String packageName, String logTag, Type logLevel, String category, String message,
                    String timestamp) {
                log("d", packageName, logTag, logLevel, category, message, timestamp);
            }

            @Override
            public void e(String packageName, String logTag, Type logLevel, String category, String message,
                    String timestamp) {
                log("e", packageName, logTag, logLevel, category, message, timestamp);
            }

            @Override
            public void w(String packageName, String logTag, Type logLevel, String category, String message,
                    String timestamp) {
                log("w", packageName, logTag, logLevel, category, message, timestamp);
            }

            @Override
            public void addAddtionalInfo(String packageName, String dumpName, String dumpJson) {
            }

            @Override
            public void visualize(String packageName, String title) {
            }

            @Override
            public void addMilestone(String packageName, String milestoneKey, String milestoneTitle, String timestamp) {
                mMilestones.add(packageName + " " + milestoneKey + " " + milestoneTitle + " " + timestamp);
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {
            }
        });
    }
}
