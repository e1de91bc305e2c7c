/*
 * Extends GloftSPAW so launch can show the advSlip screen before the game. It records the game's
 * own Displayable in originCanvas so that startOriginApp can switch back to it later.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class ExtendTorpedoMidlet extends GloftSPAW
{

     AdvertTorpedoLi advSlip;
     Displayable originCanvas;

     public ExtendTorpedoMidlet() 
     {
          advSlip = AdvertTorpedoLi.Instance(this);
          originCanvas = Display.getDisplay(this).getCurrent();
     }
     
     public void destroyApp(boolean flag) 
     {
          super.destroyApp(flag);
     }

     public void pauseApp() 
     {
          super.pauseApp();
     }

     public void startApp() 
     {
          Displayable d = Display.getDisplay(this).getCurrent();
          // Once originCanvas holds advSlip itself, no screen is swapped and the game starts
          // directly.
          if(originCanvas == advSlip)
          {
              super.startApp();
              return;
          }
          
          if((d != null) && (originCanvas == null))
              originCanvas = d;
          
          if(advSlip.isStartScreen())
              Display.getDisplay(this).setCurrent(advSlip);
          else
              super.startApp();
     }

     public void startOriginApp() 
     {
         if(originCanvas == null)
         {
             super.startApp();
             originCanvas = Display.getDisplay(this).getCurrent();
             // Reads the current Displayable repeatedly until it is no longer advSlip, so
             // originCanvas ends up as the game's screen.
             while(originCanvas == advSlip)
                 originCanvas = Display.getDisplay(this).getCurrent();
         }
          
          Display.getDisplay(this).setCurrent(originCanvas);
          
         // If setting the screen did not make it visible, the game start runs once more.
         if(!originCanvas.isShown())
             super.startApp();
     }

     public void destroyOriginApp() 
     {
          destroyApp(true);
     }
}
