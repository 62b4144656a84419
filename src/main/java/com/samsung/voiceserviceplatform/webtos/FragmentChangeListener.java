/*
 * Lets a host swap in a given support Fragment through replaceFragment.
 */
package com.samsung.voiceserviceplatform.webtos;

import android.support.v4.app.Fragment;

public interface FragmentChangeListener
{
    public void replaceFragment(Fragment fragment);
}
