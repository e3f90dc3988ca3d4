/*
 * Stand-in for a browser's applet viewer, which today's JDKs no longer have. It hosts
 * VScrollerTypeWriterT in a window, with Name=Value arguments as the page's <param> values
 * (names matched without regard to case; width and height give the applet's size) and the
 * current folder as the code base. Run with the JDK's single-file source launcher:
 *   java -cp target/classes stubs/AppletViewer.java FileName=stubs/sample.txt width=400 height=150
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

public class AppletViewer implements AppletStub
{
    final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final URL codeBase;

    AppletViewer(String[] args) throws Exception
    {
        for (String arg : args)
            params.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        codeBase = Paths.get("").toAbsolutePath().toUri().toURL();
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) {}

    public static void main(String[] args) throws Exception
    {
        AppletViewer viewer = new AppletViewer(args);
        VScrollerTypeWriterT applet = new VScrollerTypeWriterT();
        applet.setStub(viewer);
        applet.setPreferredSize(new Dimension(Integer.parseInt(viewer.params.getOrDefault("width", "300")),
                                              Integer.parseInt(viewer.params.getOrDefault("height", "100"))));
        Frame frame = new Frame("VScrollerTypeWriterT");
        frame.add(applet);
        frame.pack();
        applet.init();
        applet.start();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { applet.stop(); System.exit(0); }
        });
        frame.setVisible(true);
    }
}
