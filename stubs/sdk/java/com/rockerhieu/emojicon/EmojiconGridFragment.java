/*
 * Stand-in for Emojicon's EmojiconGridFragment (the emojicon library is not served on Maven
 * Central). The app only implements its listener; the grid itself is in EmojiconsFragment.
 */
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
