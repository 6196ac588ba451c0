/*
 * Defaults of the positioning: the beacon UUIDs that are accepted (compared ignoring case) and
 * the {old, new} weights with which a fresh fix is blended into the current position while the
 * user moves or stands still.
 */
package app.locate;

public final class DefaultProportions {
    public static final String[] UUIDS = {
            "FDA50693-A4E2-4FB1-AFCF-C6EB07647825",
            "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"
    };
    public static final float[] MOTION = {0.4f, 0.6f};
    public static final float[] STATIC = {0.8f, 0.2f};
}
