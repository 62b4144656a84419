/*
 * Checked exception that carries only a caller-supplied reason message.
 */
package com.samsung.voicecontroller.permission;

public class VoiceComponentDisabledException extends Exception {
   public VoiceComponentDisabledException(String reason) {
        super(reason);
    }
}
