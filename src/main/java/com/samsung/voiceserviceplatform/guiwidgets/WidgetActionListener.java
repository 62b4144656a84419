/*
 * Holds no state or behaviour; widgets receive it through initialize.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

public class WidgetActionListener {

    public WidgetActionListener() {

    }

}
