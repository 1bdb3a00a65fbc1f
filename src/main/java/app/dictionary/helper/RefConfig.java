/*
 * Holds three integer reference settings, all 0 until RefHelper.getConfig fills them.
 */
package app.dictionary.helper;

public class RefConfig {
    public int firstCode = 0;
    public int secondCode = 0;
    public int refP = 0;
}
