/*
 * Immutable pair of an action name and an item name, set once by the constructor and read through
 * getters.
 */
package com.samsung.vsf.database;

public class SAssistantData {
    private String actionName;
    private String itemName;

    public SAssistantData(String actionName, String itemName )
    {
        this.actionName=actionName;
        this.itemName=itemName;
    }

    public String getActionName(){
        return actionName;
    }

    public String getItemName(){
        return itemName;
    }


}
