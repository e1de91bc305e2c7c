/*
 * Drives the real game through the headless Host. It checks that pause and resume keep the same
 * engine on screen with the same loop thread, that destroy stops that thread and clears the path
 * finder's path, and that FIRE either walks the unit to the cursor or reports NO PATH and leaves
 * the unit where it is.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GameTest
{
    @Test
    public void pauseStopsTheLoopAndResumeSkipsTheAdvert() throws Exception
    {
        Host host = new Host();
        Object engine = host.startGame();
        Object loop = Host.get(engine, "loop");
        Class<?> type = host.type("GameEngine");
        host.access().pauseApp();
        assertEquals(false, Host.get(type, "running"));
        host.access().startApp();
        assertEquals(true, Host.get(type, "running"));
        // Gives the resume time to settle before checking that the engine, not the advert, is the
        // current screen.
        Thread.sleep(300);
        assertSame(engine, host.current());
        // start only makes a thread while loop is null, so a resume must reuse the running one.
        assertSame(loop, Host.get(engine, "loop"));
        host.access().pauseApp();
        // A second way back from pause, reached by name on the MIDlet; it too must set running
        // again.
        Host.call(host.midlet, "resumeGame");
        assertEquals(true, Host.get(type, "running"));
    }

    @Test
    public void destroyEndsTheLoopAndReleasesThePathFinder() throws Exception
    {
        Host host = new Host();
        Object engine = host.startGame();
        Thread loop = (Thread) Host.get(engine, "loop");
        host.access().destroyApp(true);
        // A bounded join, so a loop that never exits fails the assertion instead of hanging the
        // run.
        loop.join(2000);
        assertFalse(loop.isAlive());
        assertNull(Host.get(Host.get(engine, "finder"), "path"));
    }

    @Test
    public void fireWalksTheUnitToTheCursorOrReportsNoPath() throws Exception
    {
        Host host = new Host();
        Object engine = host.startGame();
        // From (1, 1) to (4, 5): around the wall in row 3, whose gap is on the right.
        for (int i = 0; i < 4; i++)
            host.key(Host.DOWN);
        for (int i = 0; i < 3; i++)
            host.key(Host.RIGHT);
        host.key(Host.FIRE);
        // The status counts moves, one less than the cells: 4 right to the gap in column 5, 4 down
        // to row 5, 1 left to column 4, which is 9.
        Host.waitFor(() -> Host.get(engine, "status").equals("STEPS 9"));
        Host.waitFor(() -> Host.get(engine, "unitX").equals(4) && Host.get(engine, "unitY").equals(5));

        // (4, 6) is in the second wall.
        host.key(Host.DOWN);
        host.key(Host.FIRE);
        Host.waitFor(() -> Host.get(engine, "status").equals("NO PATH"));
        // Lets several 80 ms ticks pass, so a unit that moved after NO PATH would show.
        Thread.sleep(500);
        assertEquals(4, Host.get(engine, "unitX"));
        assertEquals(5, Host.get(engine, "unitY"));
    }
}
