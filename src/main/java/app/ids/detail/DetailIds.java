/*
 * Holds one int resource id, assigned once in a static initializer.
 */
package app.ids.detail;

public final class DetailIds {
    public static final int resourceId;

    static {
        resourceId = 2131363062;
    }
}
