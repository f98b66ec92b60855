// Stand-in for Flutter's DartExecutor: the engine's BinaryMessenger. Platform handlers are kept per
// channel; what the platform sends goes to `dart` (the Dart side: the console or a test), and
// handleMessageFromDart is what the engine does when Dart sends on a channel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    public BinaryMessageHandler dart;

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        if (dart != null) {
            dart.onMessage(message, callback);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Dart to platform; with no handler on the channel the reply is null, as in Flutter. */
    public void handleMessageFromDart(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
