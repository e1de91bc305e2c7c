/**
 * Holds a Runnable whose run body is empty, plus two static helpers, spin and idle, that each read
 * GameEngine.running. spin first loops count times, and the static initializer fixes count at 1.
 */
final class IdleTask implements Runnable
{
    private static final int   count;

    static
    {
        count = 1;
    }

    public final void run()
    {

    }

    static void spin()
    {
        int i = 0;
        while (i < count)
        {
            int j = i;
            int k = 4;
            int l = i;
            int i1 = -1;
            int i2 = -1;
            int i3 = -1;
            int i4 = -1;
            int i5 = 4;
            int i6 = i;
            i++;
        }
        int i7 = GameEngine.running ? 1 : 0;
    }

    static void idle()
    {
        int i = GameEngine.running ? 1 : 0;
    }
}
