/*
 * Callbacks for an image load's start, failure and completion, the last receiving a ProgressBar.
 */
package com.braritor.models;

import android.widget.ProgressBar;

public interface ImageLoadingListener {
    
    public void onLoadingStarted();
    public void onLoadingFailed();
    public void onLoadingComplete(ProgressBar pb);
    
    
}
