/*
 * Shows exactly one of three views for a load state: content on success, a spinner view while
 * loading, or a failure view.
 */
package me.wcy.music.utils;

import android.view.View;

import me.wcy.music.enums.LoadStateEnum;

public class ViewUtils {
    /**
     * Hidden views use GONE, not INVISIBLE, so they take no layout space; all three views must be
     * non-null or setVisibility throws.
     */
    public static void changeViewState(View successView, View loadingView, View loadFailView, LoadStateEnum state) {
        switch (state) {
            case LOADING:
                successView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
                break;
            case LOAD_SUCCESS:
                successView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.GONE);
                break;
            case LOAD_FAIL:
                successView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
