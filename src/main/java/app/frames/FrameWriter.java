/*
 * Declares a closeable frame writer with the outgoing side of the reader's frame kinds, plus
 * connectionPreface and flush. maxDataLength reports a size limit for data writes. The data method
 * takes an okio.Buffer and a byte count. goAway takes its debug data as a raw byte array, not the
 * ByteString the reader hands out.
 */
package app.frames;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public interface FrameWriter extends Closeable {
    void connectionPreface() throws IOException;

    void ackSettings(Settings peerSettings) throws IOException;

    void settings(Settings settings) throws IOException;

    void ping(boolean ack, int payload1, int payload2) throws IOException;

    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

    void flush() throws IOException;

    int maxDataLength();

    void headers(
            boolean outFinished, boolean inFinished, int streamId, int associatedStreamId, List<Header> headerBlock)
            throws IOException;

    void data(boolean outFinished, int streamId, okio.Buffer source, int byteCount)
            throws IOException;

    void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;
}
