/*
 * Runs the headless Host to check the advert's two keys: FIRE hands the display to GameEngine with
 * its running flag set, and # ends the MIDlet while GloftSPAW's startCount is still 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class AdvertTest
{
    @Test
    public void fireOnTheAdvertStartsTheGame() throws Exception
    {
        Host host = new Host();
        assertEquals("AdvertTorpedoLi", host.current().getClass().getName());
        host.startGame();
        assertEquals(true, Host.get(host.type("GameEngine"), "running"));
    }

    @Test
    public void theLeaveKeyEndsTheMidlet() throws Exception
    {
        Host host = new Host();
        host.key('#');
        Host.waitFor(() -> MIDletBridge.getMIDletContext(host.midlet) == null);
        assertEquals(0, Host.get(host.type("GloftSPAW"), "startCount"));
    }
}
