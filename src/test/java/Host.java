/*
 * Gives tests one handle on a headless MIDlet. Keys go in through the emulator's display access,
 * the current screen comes from Display, and the game's fields and methods are reached by
 * reflection, searching up the superclasses. waitFor polls a condition every 50 ms and fails after
 * about five seconds; tests use it to wait on the game's own threads and on the display change.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts ExtendTorpedoMidlet in MicroEmulator's headless mode. The host loads the game's classes
// through its own class loader, so their members are reached by name.
final class Host
{
    /**
     * Passed straight to keyPressed; the tests rely on getGameAction turning each one into the
     * game action of the same name.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    final MIDlet midlet;

    Host() throws Exception
    {
        Headless.main(new String[] {"ExtendTorpedoMidlet"});
        this.midlet = MIDletBridge.getCurrentMIDlet();
        // current() is null until the MIDlet has shown its first screen.
        waitFor(() -> current() != null);
    }

    // Closes the advert and returns the game engine once it is shown.
    Object startGame() throws Exception
    {
        key(FIRE);
        waitFor(() -> current().getClass().getName().equals("GameEngine"));
        return current();
    }

    MIDletAccess access()
    {
        return MIDletBridge.getMIDletAccess(this.midlet);
    }

    Object current()
    {
        return Display.getDisplay(this.midlet).getCurrent();
    }

    void key(int code)
    {
        access().getDisplayAccess().keyPressed(code);
    }

    Class<?> type(String name) throws Exception
    {
        // Loads through the MIDlet's class loader, so statics read through the Class are the ones
        // the game itself uses.
        return this.midlet.getClass().getClassLoader().loadClass(name);
    }

    // A field of an object, or a static one of a class.
    static Object get(Object owner, String name) throws Exception
    {
        // A Class owner means a static lookup; Field.get ignores the owner for static fields.
        Class<?> type = (owner instanceof Class) ? (Class<?>) owner : owner.getClass();
        // No end test: an unknown name runs past Object, getSuperclass returns null and the loop
        // throws NullPointerException.
        for (; ; type = type.getSuperclass())
            for (Field f : type.getDeclaredFields())
                if (f.getName().equals(name))
                {
                    f.setAccessible(true);
                    return f.get(owner);
                }
    }

    static Object call(Object owner, String name, Object... args) throws Exception
    {
        Class<?> type = (owner instanceof Class) ? (Class<?>) owner : owner.getClass();
        for (; ; type = type.getSuperclass())
            for (Method m : type.getDeclaredMethods())
                if (m.getName().equals(name) && (m.getParameterCount() == args.length))
                {
                    m.setAccessible(true);
                    return m.invoke(owner, args);
                }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // The condition is checked up to 101 times with 50 ms between checks, about five seconds,
        // before the AssertionError.
        for (int i = 0; !condition.call(); i++)
        {
            if (i == 100)
                throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }
}
