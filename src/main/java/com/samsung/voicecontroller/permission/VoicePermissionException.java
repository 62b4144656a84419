/*
 * Checked exception that carries only a caller-supplied reason message.
 */
package com.samsung.voicecontroller.permission;

public class VoicePermissionException extends Exception {
   public VoicePermissionException(String reason) {
        super(reason);
    }
}
