/*
 * Declares a frame reader that receives a FrameHandler on each nextFrame call and can be closed.
 * The handler has one callback per frame kind, including data, ping, window update, settings,
 * reset, push promise, go-away, headers, priority and settings ack. Each callback takes that
 * frame's decoded fields. The data callback gets a BufferedSource plus a length, so the handler
 * reads the payload itself.
 */
package app.frames;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;

public interface FrameReader extends Closeable {
    boolean nextFrame(FrameHandler handler) throws IOException;

    interface FrameHandler {
        void data(boolean inFinished, int streamId, okio.BufferedSource source, int length)
                throws EOFException;
        void ping(boolean ack, int payload1, int payload2);
        void windowUpdate(int streamId, long windowSizeIncrement);
        void settings(boolean clearPrevious, Settings settings);
        void rstStream(int streamId, ErrorCode errorCode);
        void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders);
        void goAway(int lastGoodStreamId, ErrorCode errorCode, okio.ByteString debugData);
        void headers(boolean inFinished, boolean outFinished,int streamId, int associatedStreamId, List<Header> headerBlock,
                     HeadersMode headersMode);
        void priority(int streamId, int streamDependency, int weight, boolean exclusive);
        void ackSettings();
    }
}
