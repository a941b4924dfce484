/*
 * Playback, seek, volume and refresh controls shared by every device, with the Zone and StreamType
 * values those calls use. StreamType parses a numeric protocol value into one of three kinds.
 */
package dk.torrolor.remote.protocol;

public interface DeviceControl
{
    public void onSetup();

    public void startRewind();

    void onVolumeChanged(int volume);

    void queryStreamType(Zone zone);

    public void play();

    public void pause();

    public void nextTrack();

    public void queryDiscState();

    public void onRefresh();

    void previousTrack();

    void startFastForward();

    void stopSeeking();

    public static enum Zone
    {
        ZONE1, ZONE2
    }

    public static enum StreamType {
        NOSTREAM,

        STREAM,

        SPOTIFY;

        public static final StreamTypeCompanion COMPANION = new StreamTypeCompanion();

        public static StreamType parse(String value)
        {
            return COMPANION.parse(value);
        }

        public static final class StreamTypeCompanion
        {
            private StreamTypeCompanion() {}

            /**
             * Non-numeric text gives NOSTREAM. Otherwise the number indexes values(): 0, 1 and 2
             * give NOSTREAM, STREAM and SPOTIFY. Out of range, a positive number such as "7" gives
             * STREAM and a negative one such as "-3" gives NOSTREAM.
             */
            public final StreamType parse(String value)
            {
                int i;
                try
                {
                    i = Integer.parseInt(value);
                } catch (NumberFormatException ignored)
                {
                    return NOSTREAM;
                }
                StreamType t;
                try {
                    t = StreamType.values()[i];
                } catch (IndexOutOfBoundsException e)
                {
                    t = i > 0 ? STREAM : NOSTREAM;
                }
                return t;
            }
        }


    }
}
