/*
 * Mutable holder for one system command: agent, action name, action type, context value and URL,
 * all plain strings with no checks or copying. The constants list the action-name values for
 * system commands such as pause, resume, volume, mute, reset, help and error-limit cases, which
 * can be compared with getActionName.
 */
package com.samsung.vsf.database;

public class SystemData {

    private String agentValue;
    private String actionName;
    private String actionType;
    private String contextValue;
    private String urlValue;
    /**
     * These are exact strings including spaces and hyphens, for example "System Resume - Play
     * Music", so a comparison must match the whole value, not just a prefix.
     */
    public static final String ACTION_CANCEL = "Cancel";
    public static final String ACTION_RESUME = "System Resume";
    public static final String ACTION_RESUME_MUSIC = "System Resume - Play Music";
    public static final String ACTION_RESUME_TIMER = "System Resume - Resume Timer";
    public static final String ACTION_BACK = "Back";
    public static final String ACTION_PAUSE = "System Pause";
    public static final String ACTION_VOLUME_DOWN = "Volume Down";
    public static final String ACTION_VOLUME_UP = "Volume Up";
    public static final String ACTION_MUTE = "System Mute";
    public static final String ACTION_UNMUTE = "System Unmute";
    public static final String ACTION_RESET_DEVICE = "System Reset";
    public static final String ACTION_PREVIOUS_RESPONSE = "Previous Response";
    public static final String ACTION_HELP = "Help";
    public static final String ACTION_SYSTEM_ESCALATING_ERROR_LIMIT_REACHED="Escalating Error Limit Reached";
    public static final String ACTION_SYSTEM_REPEAT_LIST_NO_LIST ="Repeat List - No List";

    /**
     * Every field starts null and is filled only through the setters.
     */
    public SystemData() {
    }

    public String getContextValue() {
        return contextValue;
    }

    public void setContextValue(String contextValue) {
        this.contextValue = contextValue;
    }

    public String getUrlValue() {
        return urlValue;
    }

    public void setUrlValue(String urlValue) {
        this.urlValue = urlValue;
    }

    public String getAgentValue() {
        return agentValue;
    }

    public void setAgentValue(String agentValue) {
        this.agentValue = agentValue;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
