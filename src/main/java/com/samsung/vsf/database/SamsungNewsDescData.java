/*
 * Holds either an action with a URL, or an action with a command name, API value and search term;
 * the constructor used decides which fields are set, and the rest stay null.
 */
package com.samsung.vsf.database;

public class SamsungNewsDescData
{
    private String commandName;
    private String actionName;
    private String APIValue;
    private String searchTerm;
    private String Url;

    /**
     * URL form: getCommandName, getAPIValue and getSearchTerm return null.
     */
    public SamsungNewsDescData(String actionName, String url )
    {
        this.actionName=actionName;
        Url=url;
    }

    /**
     * Query form: getUrl returns null for objects built this way.
     */
    public SamsungNewsDescData(String actionName,String commandName, String APIValue, String searchTerm )
    {
        this.actionName=actionName;
        this.commandName=commandName;
        this.APIValue=APIValue;
        this.searchTerm=searchTerm;
    }
    public String getCommandName(){
        return commandName;
    }

    public String getAPIValue(){
        return APIValue;
    }

    public String getSearchTerm(){
        return searchTerm;
    }

    public String getUrl(){
        return Url;
    }

    public String getActionName(){
        return actionName;
    }

}
