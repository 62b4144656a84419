/*
 * Holds one message, set almost wholly through the 14-argument constructor. Only the body, the
 * sender's message count and the phone data can be changed afterwards. Several stored values have
 * no getter and are kept only as given.
 */
package com.samsung.vsf.sharedlib.database;

/**
 * One SMS or MMS: its id, thread, type ("SMS"/"MMS"), body, date and its place in the list.
 * The body may be a "{SMS_<id>}"/"{MMS_<id>}" placeholder until MessageUtils loads the text.
 */
public class MessageData {

    private String messageId;
    private String threadId;
    private String messageType;
    private String subject;
    private String address;
    private String senderName;
    private String body;
    private String isMMS;
    private String status;
    private String readStatus;
    /**
     * Boxed, so the getter can return null; unboxing that into a long throws.
     */
    private Long mindate;
    private int attachmentCount;
    /**
     * currentIndex and listCount give the message's position among listCount messages, as the
     * caller passed them.
     */
    private int currentIndex;
    private int listCount;
    /**
     * Not a constructor argument, so it stays null, meaning "not known", until setMessageCount is
     * called.
     */
    private Integer messageCount;
    private TypedItemData phoneData;

    public MessageData(String messageId, String threadId, String messageType, String subject,
            String address, String senderName, String body, String isMMS, String status,
            String readStatus, Long mindate, int attachmentCount, int currentIndex, int listCount) {
        this.messageId = messageId;
        this.threadId = threadId;
        this.messageType = messageType;
        this.subject = subject;
        this.address = address;
        this.senderName = senderName;
        this.body = body;
        this.isMMS = isMMS;
        this.status = status;
        this.readStatus = readStatus;
        this.mindate = mindate;
        this.attachmentCount = attachmentCount;
        this.currentIndex = currentIndex;
        this.listCount = listCount;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getSubject() {
        return subject;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    /**
     * Lets a placeholder body be replaced in place once the real text is loaded.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public String getStatus() {
        return status;
    }

    public Long getMindate() {
        return mindate;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getListCount() {
        return listCount;
    }

    /**
     * How many messages the sender has; null when not known, and the count is then not shown.
     */
    public Integer getMessageCount() {
        return messageCount;
    }

    /**
     * Passing null puts the count back to "not known".
     */
    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }

    public void setPhoneData(TypedItemData phoneData) {
        this.phoneData = phoneData;
    }
}
