/*
 * Holds one compiled pattern and hands out a new Matcher per line. It splits a line into a name,
 * an optional argument in parentheses and an optional trailing "?": "VOL(12)?" gives "VOL", "12"
 * and "?".
 */
package dk.torrolor.remote.protocol;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagePatterns
{
    private final static Pattern messageMatcherPattern;
    static
    {
        Pattern.compile("([!#])(.+?)(?:\\((.*?)\\))?(!?)(?:\"(.+?)\")?$");
        messageMatcherPattern = Pattern.compile("(.+?)(?:\\((.*?)\\))?(\\??)$");
    }

    public static Matcher matcher(final String line)
    {
        return messageMatcherPattern.matcher(line);
    }
}
