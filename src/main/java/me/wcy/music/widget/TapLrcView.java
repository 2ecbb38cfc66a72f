/*
 * Shows timed lyric lines in a centred scrolling list, highlights the line at the playback
 * position, and seeks the shared player when a line is tapped. loadLrc fills two parallel lists,
 * times and texts, that the adapter and the click listener both read by row index. updateTime then
 * picks the current row and scrolls it toward the middle. When nothing parses, one placeholder row
 * holding the label with time -1 is shown, and hasLrc stays false so highlighting and seeking stay
 * off.
 */
package me.wcy.music.widget;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.wcy.music.service.AudioPlayer;

/** 可点击歌词视图 */
public class TapLrcView extends android.widget.FrameLayout {
    /**
     * Accepts tags such as [1:02], [01:02.3] or [01:02:345]; group 3 is the optional fraction and
     * group 4 the rest of the line, so only the first tag on a line is read.
     */
    private static final Pattern LRC = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\](.*)");
    private static final int COLOR_CURRENT = 0xFF5E5CE6, COLOR_NORMAL = 0x99FFFFFF;

    /**
     * Entry i is the start of row i in ms, or -1 for the placeholder; rows keep file order, and
     * updateTime's scan stops at the first larger time, so it relies on ascending order.
     */
    private final java.util.List<Long> times = new java.util.ArrayList<>();
    private final java.util.List<String> texts = new java.util.ArrayList<>();
    private android.widget.ListView listView;
    private android.widget.BaseAdapter adapter;
    /**
     * Row drawn highlighted; -1 after each load until updateTime picks one.
     */
    private int currentIndex = -1;
    private boolean hasLrc = false;
    private String label = "暂无歌词";

    public TapLrcView(android.content.Context context) { super(context); init(context); }
    public TapLrcView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); init(context); }
    public TapLrcView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(context); }

    private void init(android.content.Context context) {
        listView = new android.widget.ListView(context);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(new android.graphics.drawable.ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        adapter = new android.widget.BaseAdapter() {
            public int getCount() { return texts.size(); }
            public Object getItem(int position) { return texts.get(position); }
            public long getItemId(int position) { return position; }
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                // Recycled TextViews already carry gravity and padding, so only new ones are set
                // up.
                android.widget.TextView tv = convertView instanceof android.widget.TextView ? (android.widget.TextView) convertView : new android.widget.TextView(getContext());
                if (!(convertView instanceof android.widget.TextView)) {
                    tv.setGravity(android.view.Gravity.CENTER);
                    int padH = dp(20), padV = dp(13);
                    tv.setPadding(padH, padV, padH, padV);
                }
                tv.setText(texts.get(position));
                boolean cur = hasLrc && position == currentIndex;
                tv.setTextColor(cur ? COLOR_CURRENT : COLOR_NORMAL);
                tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, cur ? 19 : 16);
                tv.getPaint().setFakeBoldText(cur);
                return tv;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                // Taps on the placeholder row, or while no lyrics are loaded, do nothing.
                if (!hasLrc || position < 0 || position >= times.size()) return;
                long t = times.get(position);
                if (t < 0) return;
                AudioPlayer.get().seekTo((int) t);
                // If the player is paused after the seek, playPause is called on it.
                if (AudioPlayer.get().isPausing()) AudioPlayer.get().playPause();
            }
        });
    }

    /**
     * Rounds dp to the nearest pixel: 20 dp at density 2.75 gives 55 + 0.5, cast to 55.
     */
    private int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density + 0.5f); }

    public void loadLrc(String lrc) {
        times.clear(); texts.clear(); currentIndex = -1; hasLrc = false;
        if (!android.text.TextUtils.isEmpty(lrc)) {
            for (String line : lrc.split("\\n")) {
                Matcher m = LRC.matcher(line.trim());
                if (m.matches()) {
                    try {
                        int mm = Integer.parseInt(m.group(1)), ss = Integer.parseInt(m.group(2));
                        String frac = m.group(3); int cs = 0;
                        // The fraction is taken as centiseconds: "5" gives 50, "45" gives 45,
                        // "456" keeps only "45".
                        if (!android.text.TextUtils.isEmpty(frac)) cs = frac.length() >= 2 ? Integer.parseInt(frac.substring(0, 2)) : Integer.parseInt(frac) * 10;
                        // For example, [01:02.34] gives (60 + 2) * 1000 + 34 * 10 = 62340 ms.
                        long t = (mm * 60L + ss) * 1000L + cs * 10L;
                        String text = m.group(4) == null ? "" : m.group(4).trim();
                        // Blank text after a tag is shown as an ellipsis, so that timed gap still
                        // gets a visible row.
                        times.add(t); texts.add(android.text.TextUtils.isEmpty(text) ? "…" : text);
                    } catch (Exception ignored) { }
                }
            }
        }
        hasLrc = !times.isEmpty();
        // Placeholder row with time -1, which the click listener ignores.
        if (!hasLrc) { times.add(-1L); texts.add(label); }
        adapter.notifyDataSetChanged();
        // New content always starts at the top row.
        listView.setSelection(0);
    }

    public void updateTime(long time) {
        if (!hasLrc) return;
        int idx = -1;
        // Keeps the last row whose start is at or before time: times 0, 5000, 9000 with time 7000
        // give row 1.
        for (int i = 0; i < times.size(); i++) { if (times.get(i) <= time) idx = i; else break; }
        // Before the first line starts, the first row is still highlighted.
        if (idx < 0) idx = 0;
        // Returns early when the row is unchanged, so repeated calls skip the refresh and scroll.
        if (idx == currentIndex) return;
        currentIndex = idx; adapter.notifyDataSetChanged();
        final int target = idx;
        listView.post(new Runnable() {
            public void run() {
                // Runs from the view's message queue after the refresh; the offset puts the row's
                // top 24 dp above mid-height, and max keeps it at least zero while the height is
                // still 0.
                int offset = Math.max(0, listView.getHeight() / 2 - dp(24));
                listView.smoothScrollToPositionFromTop(target, offset);
            }
        });
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        // With no lyrics, the placeholder is rebuilt so the new label shows at once; when lyrics
        // are loaded, the label is only stored for a later empty load.
        if (!hasLrc) { times.clear(); texts.clear(); times.add(-1L); texts.add(this.label); adapter.notifyDataSetChanged(); }
    }

    public boolean hasLrc() { return hasLrc; }
    public void setOnPlayClickListener(me.wcy.lrcview.LrcView.OnPlayClickListener listener) { }
}
