/*
 * Declares an empty package-private class with no members.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

class WidgetDecorator {

}
