package com.cylaza;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

/**
 * The interface a badge implementation should follow
 */

public interface Badger {
    /**
     * App badge operation
     *
     * @throws ShortcutBadgeException throws this exception if launcher operation failed!
     */
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    /**
     * Describes which launchers support this badge implementation
     */
    List<String> getSupportLaunchers();
}
