/*
 * Shows a splash image centred on white for three seconds, then moves to the direction screen if
 * no direction list is stored, or else to the main screen. The wait runs on its own thread started
 * by the constructor, so the constructor returns at once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas {

    private Image splash = null;
    private final int delay = 3000;

    public SplashCanvas() {
        if (Translator.getDisplay().isColor()) {
            try {
                splash = Image.createImage("/splash_color.png");
            } catch (Exception e) {
            }
        } else {
            try {
                splash = Image.createImage("/splash_mono.png");
            } catch (Exception e) {
            }
        }

        Thread t = new Thread() {

            public void run() {
                try {
                    waitAndNavigate();
                } catch (Exception e) {
                }
            }
        };
        t.start();
    }

    protected void paint(Graphics g) {
        g.setColor(0xffffff);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(splash, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public void waitAndNavigate() {
        try {
            Thread.sleep(delay);
        } catch (Exception e) {
        }

        // A new DirectionScreen is built here, and its constructor makes it the instance that
        // getInstance returns.
        if (Translator.settings.isLanguageUnset()) {
            Translator.getDisplay().setCurrent(new DirectionScreen());
        } else {
            Translator.getDisplay().setCurrent(MainScreen.getInstance());
        }
    }
}
