/*
 * Keeps the index held by each row's download button listener equal to that row's position in this
 * LinearLayout.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.DownloadImageView;

public class AvailableLanguageLayout extends LinearLayout {

    public AvailableLanguageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateIndexes() {
        int childCount = getChildCount();
        Log.d("LanguageDownloadScreen", "Updating indexes!! " + childCount);
        for (int i = 0; i < childCount; i++) {
            // Child i's listener receives index i, so after child 0 is removed the old child 1
            // becomes 0. A child without a downloadOrCancel view is logged and skipped.
            DownloadImageView downloadImageView = (DownloadImageView) getChildAt(i).findViewById(R.id.downloadOrCancel);
            if (downloadImageView != null)
                downloadImageView.getDownloadClickListener().updateIndex(i);
            else
                Log.d("LanguageDownloadScreen", "ImageView is null!!");
        }
    }

}
