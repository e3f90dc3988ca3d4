/*
 * Tests each job of the applet by hosting it in an unshown AWT Frame, with a stub that serves
 * parameters from a map and uses a temporary folder as its code base. applet() builds the instance
 * and overrides repaint(), so every repaint the typing thread asks for paints into an offscreen
 * image and queues a "line scrollY typed-prefix" string. A test starts the applet and compares
 * what next() pulls from that queue with sequences built by typing(), or reads pixels from the
 * image. close() stops every applet before disposing its frame.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the applet, each hosted as a viewer hosts it: in a window, with its parameters and a code base. */
public class VScrollerTypeWriterTTest
{
    /**
     * WIDTH and HEIGHT size both the applet and the screen image, so pixel checks up to (WIDTH-1,
     * HEIGHT-1) cover the applet's whole area.
     */
    static final int WIDTH = 200, HEIGHT = 60;
    /** Wider than the applet, so that it wraps into several lines. */
    static final String TEXT = "one two three four five six seven eight nine ten eleven twelve";

    /**
     * A fresh folder for each test serves as document and code base, so one test's text.txt never
     * reaches another test.
     */
    @Rule public TemporaryFolder codeBase = new TemporaryFolder();

    final List<Frame> frames = new ArrayList<>();
    final List<VScrollerTypeWriterT> applets = new ArrayList<>();
    /** What each repaint() the typing thread asks for would show: "currentLine scrollY typed part of the line". */
    final BlockingQueue<String> shown = new LinkedBlockingQueue<>();
    /**
     * The frame is never made visible, so this image is the only place the tests can read painted
     * pixels from.
     */
    final BufferedImage screen = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);

    /**
     * Stopping the applets first ends their typing threads, so no repaint adds to the queue after
     * the test before the frames are disposed.
     */
    @After public void close()
    {
        for (VScrollerTypeWriterT applet : applets) applet.stop();
        for (Frame frame : frames) frame.dispose();
    }

    /** Writes text (unless null) as text.txt into the code base and inits the applet with FileName=text.txt and params. */
    VScrollerTypeWriterT applet(String text, String... params) throws Exception
    {
        Map<String, String> values = new HashMap<>();
        if (text != null)
        {
            // The file has to exist before init() is called at the end of this method.
            Files.write(new File(codeBase.getRoot(), "text.txt").toPath(), text.getBytes("UTF-8"));
            values.put("FileName", "text.txt");
        }
        // Each parameter is split at its first '=', so a value may itself contain '='. An argument
        // without '=' makes substring(0, -1) throw. A later duplicate overrides an earlier one,
        // and an explicit FileName parameter overrides text.txt.
        for (String param : params)
            values.put(param.substring(0, param.indexOf('=')), param.substring(param.indexOf('=') + 1));
        URL base = codeBase.getRoot().toURI().toURL();
        // paint() runs on the calling thread before the state is queued. So when next() returns a
        // state, screen already holds the drawing of that state.
        VScrollerTypeWriterT applet = new VScrollerTypeWriterT()
        {
            public void repaint()
            {
                paint(screen.getGraphics());
                // Reads the applet's own fields in the same format that typing() builds.
                shown.add(currentLine + " " + scrollY + " " + new String(chars, 0, charIndex));
            }
        };
        // getParameter returns null for any name not given, and the default-value tests rely on
        // that.
        applet.setStub(new AppletStub()
        {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String name) { return values.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) {}
        });
        // With the preferred size set and the frame packed before init(), the applet measures
        // WIDTH pixels, which is the width the wrapping checks compare against.
        applet.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        Frame frame = new Frame();
        frame.add(applet);
        frame.pack();
        frames.add(frame);
        applets.add(applet);
        applet.init();
        return applet;
    }

    String next() throws InterruptedException
    {
        // A thread that has stopped typing fails the test with a message after 10 seconds instead
        // of hanging it.
        String state = shown.poll(10, TimeUnit.SECONDS);
        assertNotNull("the typing thread stopped showing anything", state);
        return state;
    }

    List<String> next(int count) throws InterruptedException
    {
        List<String> states = new ArrayList<>();
        while (states.size() < count) states.add(next());
        return states;
    }

    List<String> typing(VScrollerTypeWriterT applet, int line, int scrollY)
    {
        List<String> states = new ArrayList<>();
        String text = (String) applet.lines.elementAt(line);
        for (int i = 1; i <= text.length(); i++)
            states.add(line + " " + scrollY + " " + text.substring(0, i));
        return states;
    }

    @Test public void typesAndScrollsWrappedText() throws Exception
    {
        VScrollerTypeWriterT applet = applet("one two three four five six seven eight\nnine ten eleven twelve",
                                             "Delay=1");
        // The line break becomes a space: "eight" and "nine" stay two words.
        assertEquals("one two three four five six seven eight nine ten eleven twelve ",
                     String.join("", applet.lines));
        // Each line must be narrower than WIDTH but overflow if the next line's first word were
        // appended, which means lines are filled word by word.
        int lineCount = applet.lines.size();
        assertTrue(lineCount > 1);
        for (int i = 0; i < lineCount; i++)
        {
            String line = (String) applet.lines.elementAt(i);
            assertTrue(line, applet.fontMetrics.stringWidth(line) < WIDTH);
            if (i < lineCount - 1)
            {
                String nextWord = ((String) applet.lines.elementAt(i + 1)).split(" ")[0];
                assertTrue(line, applet.fontMetrics.stringWidth(line + nextWord) >= WIDTH);
            }
        }

        int lineHeight = applet.lineHeight;
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < lineCount; i++)
            expected.addAll(typing(applet, i, HEIGHT - (i + 1) * lineHeight));
        expected.addAll(typing(applet, 0, HEIGHT - lineHeight));
        applet.start();
        // Exactly this many states are taken in order, so any extra or missing repaint shifts the
        // sequence and fails the test.
        assertEquals(expected, next(expected.size()));
    }

    @Test public void typesFileLineForLine() throws Exception
    {
        String wide = "a line far wider than the two hundred pixels of the applet, kept whole";
        // Without wrapping, lines are expected as in the file, spaces kept, no space appended, and
        // no empty line from the final newline.
        VScrollerTypeWriterT applet = applet(wide + "\n  spaced  \n", "WrapAtBorders=no", "Delay=1");
        assertEquals(Arrays.asList(wide, "  spaced  "), applet.lines);
        applet.start();
        assertEquals(typing(applet, 0, HEIGHT - applet.lineHeight).subList(0, 3), next(3));
    }

    @Test public void fontFollowsParameters() throws Exception
    {
        // Defaults are TimesRoman BOLD 12. An unparsable size falls back to 12, and a lowercase
        // style is expected to give ITALIC.
        VScrollerTypeWriterT applet = applet("text", "FontName=Monospaced", "FontSize=20", "FontStyle=PLAIN");
        assertEquals(new Font("Monospaced", Font.PLAIN, 20), applet.font);
        assertEquals(applet.getFontMetrics(applet.font).getHeight(), applet.lineHeight);
        assertEquals(new Font("TimesRoman", Font.BOLD, 12), applet("text").font);
        assertEquals(new Font("TimesRoman", Font.ITALIC, 12), applet("text", "FontSize=big", "FontStyle=plain").font);
    }

    @Test public void delayIsThePauseBetweenCharacters() throws Exception
    {
        // With no Delay parameter, the delay is 50. Seeing one character and then nothing for 500
        // ms shows the pause comes after each character, not before the first.
        assertEquals(50, applet("text").delay);
        VScrollerTypeWriterT applet = applet(TEXT, "Delay=10000");
        applet.start();
        assertEquals("0 " + (HEIGHT - applet.lineHeight) + " o", next());
        assertNull(shown.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test public void borderInItsColourBehindTheAuthorCheck() throws Exception
    {
        // Spaces around the numbers still parse, giving a red border at the corners while the
        // middle of the top edge stays black.
        VScrollerTypeWriterT applet = applet(TEXT, "borderCOLOR=255, 0 ,0");
        applet.start();
        next();
        assertEquals(Color.red.getRGB(), screen.getRGB(0, 0));
        assertEquals(Color.red.getRGB(), screen.getRGB(WIDTH - 1, HEIGHT - 1));
        assertEquals(Color.black.getRGB(), screen.getRGB(WIDTH / 2, 5));
        // Numbers that don't parse or lie outside 0..255 keep the default.
        assertEquals(Color.black, applet("text", "borderCOLOR=256,0,0").borderColor);
        assertEquals(Color.black, applet("text", "borderCOLOR=red,0,0").borderColor);
    }

    @Test public void withoutTheAuthorsValuesBackgroundAndTextAreBlack() throws Exception
    {
        // Even though both colours are given, the background and text are expected to stay black
        // with these Author and Email values.
        VScrollerTypeWriterT applet = applet(TEXT, "bgCOLOR=255,255,255", "textCOLOR=0,0,255",
                                             "Author=Somebody", "Email=somebody@example.org");
        assertEquals(Color.black, applet.backgroundColor);
        assertEquals(Color.black, applet.textColor);
        applet.start();
        next();
        assertEquals(Color.black.getRGB(), screen.getRGB(WIDTH / 2, HEIGHT / 2));
    }

    @Test public void stopEndsTheThreadAndStartTypesFromTheFirstLine() throws Exception
    {
        VScrollerTypeWriterT applet = applet(TEXT, "Delay=20");
        applet.start();
        while (!next().startsWith("1 ")) {}
        Thread typing = applet.thread;
        applet.stop();
        typing.join(10000);
        assertFalse(typing.isAlive());
        shown.clear();
        applet.start();
        assertTrue(next().startsWith("0 "));
    }

    @Test public void withoutFileNameTheMessageIsTyped() throws Exception
    {
        // With a null text there is no FileName parameter, and the applet is expected to type its
        // message as a single line.
        assertTypedAsOneLine(applet(null, "Delay=1"), "Text file not specified");
    }

    @Test public void aTextThatFitsIsTypedAsOneLine() throws Exception
    {
        assertTypedAsOneLine(applet("Short text.", "Delay=1"), "Short text. ");
    }

    void assertTypedAsOneLine(VScrollerTypeWriterT applet, String text) throws Exception
    {
        assertEquals(Arrays.asList(text), applet.lines);
        applet.start();
        assertEquals(typing(applet, 0, HEIGHT - applet.lineHeight), next(text.length()));
    }
}
