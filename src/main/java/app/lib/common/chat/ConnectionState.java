package app.lib.common.chat;

/**
 * State of the chat connection; the chat screen keeps a field of this type.
 */
public enum ConnectionState {
}
