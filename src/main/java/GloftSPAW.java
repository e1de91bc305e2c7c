/*
 * Starts the game through GameEngine. The first startApp launches an engine once and counts this
 * in the static startCount. Every later start or resume goes through initGame, which builds the
 * stored engine with the Display on first use and then starts it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GloftSPAW extends MIDlet {
    private static GameEngine engine;
    static GloftSPAW instance;
    public static int startCount = 0;

    public GloftSPAW() {
    }

    public void startApp() {
        if (startCount == 0) {
            new GameEngine(this, 0, 0).launch();
            startCount++;
        }
        else
            initGame();
    }

    public void pauseApp()
    {
         GameEngine.pause();
    }

    public void destroyApp(boolean unconditional)
    {
         // The engine field is set only by initGame, so a destroy before any initGame never calls
         // GameEngine.destroy.
         if (engine != null) {
            GameEngine.destroy();
        }
    }

    public void registerInstance() {
        instance = this;
    }

    public void initGame() {
        if (engine == null) {
            engine = new GameEngine(this, Display.getDisplay(this));
            engine.init();
        }
        engine.start();
    }

    public void onCreate() {
        registerInstance();
    }

    public void resumeGame() {
        initGame();
    }
}
