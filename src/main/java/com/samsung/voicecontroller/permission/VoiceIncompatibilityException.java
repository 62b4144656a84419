/*
 * Checked exception that carries only a caller-supplied reason message.
 */
package com.samsung.voicecontroller.permission;

public class VoiceIncompatibilityException extends Exception {
   public VoiceIncompatibilityException(String reason) {
        super(reason);
    }
}
