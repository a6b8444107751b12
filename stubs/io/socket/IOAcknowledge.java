// Small replacement for the Socket.IO client: the acknowledgement handed with a message.
package io.socket;

public interface IOAcknowledge {
    void ack(Object... args);
}
