package com.samsung.vsf.sharedlib.database;

/**
 * One conversation bubble: who speaks ("user" or "system"), the text, the utterance id it belongs
 * to (shown as the bubble's "UID" in debug mode) and whether the text is the final ASR result.
 */
public class ConversationData {
  private String type;
  private String text;
  private String responseTime;
  private boolean isLastASR;

  public ConversationData(String type, String text, String responseTime, boolean isLastASR) {
    this.type = type;
    this.text = text;
    this.responseTime = responseTime;
    this.isLastASR = isLastASR;
  }

  public String getText() {
    return text;
  }

  public String getResponseTime() {
    return responseTime;
  }

  public boolean getIsLastASR() {
    return isLastASR;
  }
}
