/*
 * Turns raw socket bytes into text lines for a queue. Bytes are decoded as UTF-8, with bad input
 * replaced, into a 512-char buffer. Each chunk is appended to a builder and cut at the first CR,
 * LF or NUL. Trimmed non-empty pieces are queued, and the unfinished tail stays in the builder for
 * the next decode call. The builder and char buffer persist between calls, so one instance must
 * not be fed from two threads at once.
 */
package dk.torrolor.remote.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDecoder
{
    private Logger logger;
    private StringBuilder builder = new StringBuilder();
    /**
     * This caps each decode round at 512 chars; longer input takes further rounds of decode's
     * loop.
     */
    private CharBuffer charBuffer = CharBuffer.allocate(512);
    private CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
    private BlockingQueue<String> messageQueue;

    public MessageDecoder(BlockingQueue<String> messageQueue)
    {
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        this.messageQueue = messageQueue;
    }

    private Logger logger()
    {
        if (logger == null)
            logger = LoggerFactory.getLogger(MessageDecoder.class);
        return logger;
    }

    private void extractMessages()
    {
        boolean processed = false;
        String chars = charBuffer.toString();
        if (builder.length() == 0)
        {
            // First data in new builder - ignore leading whitespace and zeros
            chars = chars.replaceFirst("[\\s\0]*", "");
            if (chars.length() <= 0)
                return;
            builder.append(chars);
        } else {
            // Continuation from previous messages
            builder.append(chars);
        }

        // Example: builder empty and chunk "\r\n!VOL(5)\r\n!MU" first lose the leading line
        // breaks. "!VOL(5)" is then queued and "!MU" is kept in the builder for the next chunk.
        String str = builder.toString();
        do
        {
            int lf = str.indexOf("\n");
            int cr = str.indexOf("\r");
            int nul = str.indexOf("\0");
            // The earliest of the three terminators that is present ends the message.
            int first = minPositive(minPositive(lf, cr), nul);
            if (first == -1)
                break;
            processed = true;
            String msg = str.substring(0, first).trim();
            // Skips the terminator and any run of whitespace or NUL after it, so "\r\n" pairs end
            // one message, not two.
            str = str.substring(first).replaceFirst("[\\s\0]*", "");
            // Empty messages are only logged, not queued.
            if (msg.length() == 0)
                logger().debug("Unexpected empty message.");
            else if (!messageQueue.offer(msg))
            {
                logger().warn("Message queue full.");
                try
                {
                    messageQueue.put(msg);
                } catch (InterruptedException ignored)
                {
                    logger().error("Message queue full wait interrupted!", ignored);
                    Thread.currentThread().interrupt();
                    // Puts the unqueued message back ahead of the rest so the saved tail still
                    // holds it, and restores the interrupt flag.
                    str = msg + "\n" + str;
                    break;
                }
            }
        } while (true);
        // When no terminator was found, the builder already holds the full appended text and stays
        // as it is.
        if (processed)
        {
            builder.setLength(0);
            builder.append(str);
        }
    }

    /**
     * -1 means not found: (5, -1) gives 5, and (-1, -1) gives -1.
     */
    private static int minPositive(int a, int b)
    {
        // Similar to Integer.min(int, int) but special-cases -1
        if (a == -1)
            return b;
        else if (b == -1)
            return a;
        return Math.min(a, b);
    }

    public void decode(ByteBuffer buf)
    {
        CoderResult r = CoderResult.OVERFLOW;
        if (buf.remaining() <= 0)
            return;
        int rounds = 0;
        // OVERFLOW means the char buffer filled before the input ran out, so another round
        // follows. The loop stops after 100 rounds, at most about 51,200 chars per call.
        while (r == CoderResult.OVERFLOW && rounds < 100)
        {
            ((Buffer) charBuffer).clear();
            // Passing false for end of input leaves a trailing incomplete UTF-8 sequence unread in
            // buf.
            r = decoder.decode(buf, charBuffer, false);
            ((Buffer) charBuffer).flip();
            extractMessages();
            rounds++;
        }
    }
}
