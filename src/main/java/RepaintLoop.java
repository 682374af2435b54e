/*
 * Repaints the canvas every 100 milliseconds for as long as its thread runs, and an exception from
 * sleep, such as an interrupt, ends the loop.
 */
import javax.microedition.lcdui.Canvas;

public final class RepaintLoop implements Runnable {
    private Canvas canvas;
	private int waitBetweenDrawsInMilliSeconds;
	
	public RepaintLoop(Canvas c) {
		this.canvas = c;
		waitBetweenDrawsInMilliSeconds = 100;
	}
	
	
    public final void run() {

       
        while (true) {
        	try {
        		Thread.sleep(waitBetweenDrawsInMilliSeconds);
        	} catch (Exception e) {
        		// interrupted: stop the loop
        		break;
        	}
        	
        	// Always repaints the fixed 128 by 160 region from the origin.
        	this.canvas.repaint(0, 0, 128, 160);
        }
        
       
    }

	
}
