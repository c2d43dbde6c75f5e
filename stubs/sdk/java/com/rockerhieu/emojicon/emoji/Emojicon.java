/*
 * Stand-in for Emojicon's Emojicon (the emojicon library is not served on Maven Central): one
 * emoji, as its Unicode text.
 */
package com.rockerhieu.emojicon.emoji;

public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
