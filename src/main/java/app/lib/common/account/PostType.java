package app.lib.common.account;

/**
 * Kinds of coin post sent to the account server.
 */
public class PostType {
    public static final int PLUS_COIN = 1;
}
