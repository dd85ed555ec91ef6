/*
 * Looks up the last stored value for an achievement id in the dispatcher's payload, which must be
 * a Properties object, reading it under the dispatcher's lock, and formats it with the level.
 * GtMiniNative.callback_achievement posts instances to the UI thread.
 */
package net.synorex.mini;

import java.util.Properties;
import java.util.function.Consumer;

import net.jalvovia.sdk.ActionDispatcher;

public final class AchievementConsumer implements Consumer<MiniState> {
    public final String level;
    public final String achievementId;

    public AchievementConsumer(String achievementId, String level) {
        this.achievementId = achievementId;
        this.level = level;
    }

    @Override
    public void accept(MiniState arg) {
        ActionDispatcher manager = ActionDispatcher.getInstance();
        String last;
        synchronized (manager) {
            last = ((Properties) manager.payload).getProperty(achievementId);
            // A missing key becomes an empty string, so the text never shows null.
            if (last == null) last = "";
        }
        String.format("Achievement: %s, %s (last: %s)", achievementId, level, last);
    }
}
