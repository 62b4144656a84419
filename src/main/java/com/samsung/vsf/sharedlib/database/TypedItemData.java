/*
 * Holds one typed entry, a type label with its value, that can also carry contact, call or event
 * details. Each constructor fills only its own subset of fields, so the fields it skips stay null,
 * false or 0. Only value, defaultType, infoType and callDate can change after construction. The
 * call date is kept as text and parsed only when requested.
 */
package com.samsung.vsf.sharedlib.database;

public class TypedItemData {
//  contacts
  private String typeId;
  private String type;
  private String value;
  private boolean defaultType;
  
// calls
  private String callDate; //Long
  private String callType;
  
 // events
  private int eventId;
  private String eventDate;

  /**
   * Plain int with no named constants here; callers decide what its values mean.
   */
  private int infoType = 0; // the default value
  
  public TypedItemData() {
  }
  
  public TypedItemData(String typeId, String type, String value) {
    this.typeId = typeId;
    this.type  = type;
    this.value = value;
  }

  public TypedItemData(String typeId, String type, String value, String callDate) {
    this.typeId = typeId;
    this.type  = type;
    this.value = value;
    this.callDate = callDate;
  }

  public TypedItemData(String typeId, String type, String value, String callDate, String callType) {
    this.typeId = typeId;
    this.type  = type;
    this.value = value;
    this.callDate = callDate;
    this.callType = callType;
 }

  
  /**
   * Leaves typeId null, unlike the constructors above.
   */
  public TypedItemData(String type, String value, boolean isDefault) {
    this.type  = type;
    this.value = value;
    defaultType = isDefault;
  }

  /**
   * eventId is an int, so entries built with any other constructor report 0.
   */
  public TypedItemData(String type, String value, boolean isDefault, int eventId, String eventDate) {
    this.type  = type;
    this.value = value;
    defaultType = isDefault;
    this.eventId = eventId;
    this.eventDate = eventDate;
  }

  public String getType() {
    return type;
  }
  
  public String getcallType() {
	    return callType;
  }

  public String getTypeId() {
    return typeId;
  }

  public String getValue() {
    return value;
  }

  public boolean isDefaultType() {
    return defaultType;
  }

  public void setDefaultType(boolean isDefault) {
    defaultType = isDefault;
  }
  
  public void setValue(String value) {
    this.value = value;
  }

  public int getInfoType() {
    return infoType;
  }
  
  public void setInfoType(int infoType) {
    this.infoType = infoType;
  }

  public int getEventId() {
    return eventId;
  }
  
  public String getEventDate() {
    return eventDate;
  }

  public String getCallDate() {
	    return callDate;
  }
  /**
   * Parses the stored text as a base-10 long, so "1500" gives 1500. Null or non-numeric text such
   * as "12a" prints a message to standard output and returns 0, so callers cannot tell a failed
   * parse from a stored zero.
   */
  public long getCallDateLong() {
	    long rc = 0;
	    try {
	      String date = callDate;
	      rc = Long.parseLong(date);
	    } catch (NumberFormatException e) {
	    	System.out.println("NumberFormatException: " + e.getMessage());
	    }
	    
	    return rc;
  }
  public void setCallDate(String callDate) {
    this.callDate = callDate;
  }

}
