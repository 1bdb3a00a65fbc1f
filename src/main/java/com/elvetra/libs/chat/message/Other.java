package com.elvetra.libs.chat.message;

/**
 * Payload of the chat messages that carry nothing but their type (end of chat, disconnect, start
 * and end of a voice file). It serializes as an empty JSON object.
 */
public class Other {
}
