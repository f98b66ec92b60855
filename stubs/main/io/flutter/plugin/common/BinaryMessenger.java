// Stand-in for Flutter's BinaryMessenger (the engine can't be had): the pipe between the Dart side
// and the platform side. Messages travel as objects (a MethodCall; a reply is the standard codec's
// envelope as a list: [value] on success, [code, message, details] on error, null for notImplemented).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }

    /** Platform to Dart. */
    void send(String channel, Object message, BinaryReply callback);

    /** Registers the platform-side handler of a channel (null removes it). */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
