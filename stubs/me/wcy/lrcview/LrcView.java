/* Stand-in for the lrcview library's LrcView: only the listener type that TapLrcView names. */
package me.wcy.lrcview;

/**
 * A plain class here, unlike the library's LrcView, which is a View.
 */
public class LrcView {
    public interface OnPlayClickListener {
    }
}
