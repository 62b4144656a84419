/*
 * Checked exception that carries only a caller-supplied reason message.
 */
package com.samsung.voicecontroller.permission;

public class VoicePackageUpdateException extends Exception {
   public VoicePackageUpdateException(String reason) {
        super(reason);
    }
}
