package com.samsung.vsf.sharedlib.database;

/**
 * A tap on a widget that the voice service must hear about: a list selection
 * (type "selectListItem", value = the 1-based row of the shown page), a command
 * (type "sendCommand", the command name as value or as commandName, with optional data)
 * or a touch command with no type (e.g. "System Global Next Page").
 */
public class UserClickEventDetails {

    private final String agentName;
    private final String type;
    private final String value;
    private final Object data;
    private final String commandName;

    public UserClickEventDetails(String agentName, String type, String value) {
        this.agentName = agentName;
        this.type = type;
        this.value = value;
        this.data = null;
        this.commandName = value;
    }

    public UserClickEventDetails(String agentName, String type, Object data, String commandName) {
        this.agentName = agentName;
        this.type = type;
        this.value = commandName;
        this.data = data;
        this.commandName = commandName;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public Object getData() {
        return data;
    }

    public String getCommandName() {
        return commandName;
    }
}
