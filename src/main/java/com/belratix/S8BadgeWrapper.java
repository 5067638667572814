package com.belratix;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Sets the launcher's app icon badge; a count of 0 removes it.
 */
public class S8BadgeWrapper {

    public static void SetBadgeCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }
}
