/*
 * Feeds byte chunks to MessageDecoder and drains the queue it fills, checking line terminators,
 * joins across chunk boundaries and UTF-8 decoding.
 */
package dk.torrolor.remote.protocol;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class MessageDecoderTest {
    private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
    private final MessageDecoder decoder = new MessageDecoder(queue);

    private void feed(byte[] bytes) {
        decoder.decode(ByteBuffer.wrap(bytes));
    }

    private List<String> lines() {
        List<String> out = new ArrayList<>();
        queue.drainTo(out);
        return out;
    }

    @Test
    public void linesEndAtCarriageReturnNewlineOrNul() {
        // Leading spaces are trimmed, and the empty line between the extra newlines after the NUL
        // gives no entry.
        feed("  !PWR(ON)\r\n!VOL(-345)\r!MUTEON\0\n\n!SRC(2,\"HDMI 1\")\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("!PWR(ON)", "!VOL(-345)", "!MUTEON", "!SRC(2,\"HDMI 1\")"), lines());
    }

    @Test
    public void aLineSplitAcrossChunksIsJoined() {
        // An unterminated tail is held until a later chunk ends it, and "!MU" likewise waits for
        // "TEOFF\n".
        feed("!VO".getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList(), lines());
        feed("L(-3".getBytes(StandardCharsets.UTF_8));
        feed("45)\r\n!MU".getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("!VOL(-345)"), lines());
        feed("TEOFF\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("!MUTEOFF"), lines());
    }

    @Test
    public void malformedUtf8IsReplacedAndSplitSequencesAreKept() {
        byte[] o = "ø".getBytes(StandardCharsets.UTF_8);
        // 0xff is never valid in UTF-8 and is expected to decode as U+FFFD.
        feed(new byte[] {'!', 'A', '(', (byte) 0xff, ')', '\n'});
        assertEquals(Arrays.asList("!A(\ufffd)"), lines());

        // "ø" is two bytes in UTF-8, and this buffer ends after the first. The decoder is expected
        // to leave that byte unread, so rest.put(first) copies it ahead of the second byte. Had it
        // been consumed, the character would be lost.
        ByteBuffer first = ByteBuffer.wrap(new byte[] {'!', 'B', '(', o[0]});
        decoder.decode(first);
        ByteBuffer rest = ByteBuffer.allocate(16);
        rest.put(first).put(o[1]).put(new byte[] {')', '\n'}).flip();
        decoder.decode(rest);
        assertEquals(Arrays.asList("!B(ø)"), lines());
    }
}
