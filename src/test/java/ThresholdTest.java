/*
 * Tests the Threshold applet the way a browser plug-in would host it. Each applet is placed in one
 * shared frame, with a dynamic proxy serving as both its stub and its context, and each new applet
 * is stacked below the previous one. Drags are sent as synthetic mouse events to the applet's
 * first child component. The bar colour is read by painting that component offscreen. After each
 * test, every applet it created is stopped and the frame is disposed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Makes the applets as the browser's plug-in does; the page's applets share one static list.
public class ThresholdTest {
	private final Frame frame = new Frame();
	private final List<Threshold> applets = new ArrayList<>();

	@Before
	public void open() {
		// With a null layout, only the setLocation call in applet() positions each applet.
		frame.setLayout(null);
		frame.setSize(400, 300);
		frame.setVisible(true);
	}

	@After
	public void close() {
		for (Threshold t : applets)
			t.stop();
		frame.dispose();
	}

	// The host's part: parameters, document base and images
	private Threshold applet(String index, int used, int warning, int critical, boolean access) throws Exception {
		// Every parameter is passed as a string, so used -1 becomes "-1" and access true becomes
		// "true".
		Map<String, String> params = new HashMap<>();
		params.put("Index", index);
		params.put("SpaceUsed", "" + used);
		params.put("Warning", "" + warning);
		params.put("Critical", "" + critical);
		params.put("Access", "" + access);
		// The empty path resolves to the working directory, so the document base and code base are
		// that directory as a file URL.
		URL base = new File("").toURI().toURL();
		// One proxy implements both interfaces, so getAppletContext returns the same object. Any
		// parameter not put in the map returns null.
		Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getParameter":		return params.get(args[0]);
			case "getDocumentBase":
			case "getCodeBase":			return base;
			case "getAppletContext":	return proxy;
			case "getImage":			return Toolkit.getDefaultToolkit().getImage((URL)args[0]);
			case "isActive":			return true;
			default:					return null;
			}
		});
		Threshold t = new Threshold();
		// The stub must be set before init so that parameter reads during init see the map.
		t.setStub((AppletStub)host);
		frame.add(t);
		t.init();
		// Each applet sits 60 pixels below the one before it, so the third is at y = 120.
		t.setLocation(0, 60 * applets.size());
		t.validate();
		t.start();
		applets.add(t);
		return t;
	}

	// Presses a pointer at percent 'from' beside its tip and drags it through the 'to' percents
	private static void drag(Threshold t, int from, int... to) {
		Component canvas = t.getComponent(0);
		// The press uses integer division: for from = 40, 12960 / 100 = 129, plus 4 gives x = 133.
		mouse(canvas, MouseEvent.MOUSE_PRESSED, 324 * from / 100 + 12 - 8);
		for (int p : to)
			mouse(canvas, MouseEvent.MOUSE_DRAGGED, (int)Math.ceil(3.24 * p) + 12 - 8);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, 0);
	}

	private static void mouse(Component c, int id, int x) {
		// Every event is dispatched synchronously on the calling thread at y = 5, with button 1
		// held down.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				x, 5, 1, false, MouseEvent.BUTTON1));
	}

	private static Color barColor(Threshold t) throws Exception {
		BufferedImage image = new BufferedImage(Threshold.APP_WIDTH, Threshold.APP_HEIGHT, BufferedImage.TYPE_INT_RGB);
		// The component paints into an applet-sized image on the event thread, and the caller
		// waits; the pixel at (14, 22) is taken as the bar colour.
		EventQueue.invokeAndWait(() -> t.getComponent(0).paint(image.getGraphics()));
		return new Color(image.getRGB(14, 22));
	}

	@Test
	public void showsBarInColourOfThresholds() throws Exception {
		assertEquals(Color.blue, barColor(applet("C", 30, 50, 80, true)));
		assertEquals(Color.yellow, barColor(applet("D", 65, 50, 80, true)));
		assertEquals(Color.red, barColor(applet("E", 90, 50, 80, true)));

		// With space used at -1, the bar is grey and a drag leaves nothing modified.
		Threshold notAvailable = applet("F", -1, 50, 80, true);
		assertEquals(Color.lightGray, barColor(notAvailable));
		drag(notAvailable, 50, 30);
		assertFalse(notAvailable.isModified());
	}

	@Test
	public void dragKeepsPointersApartAndNeedsAccess() throws Exception {
		Threshold c = applet("C", 50, 40, 60, true);
		Threshold readOnly = applet("D", 50, 40, 60, false);
		drag(readOnly, 40, 30);
		assertFalse(c.isModified());

		// Moving to 58 alone is rejected, being within 3 of critical 60; going on to 57 is
		// accepted.
		drag(c, 40, 58);
		assertFalse(c.isModified());
		drag(c, 40, 58, 57);
		assertEquals("C", c.getIndexes());
		assertEquals("57", c.getWarnings());

		// The critical cannot drop below warning 57 plus 3, so it stays at 60. Each read first
		// calls getIndexes.
		drag(c, 60, 59);
		c.getIndexes();
		assertEquals("60", c.getCriticals());
		drag(c, 60, 80);
		c.getIndexes();
		assertEquals("80", c.getCriticals());
	}

	@Test
	public void reportsChangedDisksInPageOrder() throws Exception {
		Threshold c = applet("C", 50, 40, 60, true);
		applet("D", 50, 40, 60, true);
		Threshold e = applet("E", 50, 50, 40, true);	// critical is raised to warning + POINTER_DELTA
		assertEquals("", c.getIndexes());

		drag(e, 50, 20);
		drag(c, 40, 30);
		assertTrue(c.isModified());
		// Disks are reported in page order, C then E, even though E was dragged first.
		assertEquals("C,E", c.getIndexes());
		assertEquals("30,20", c.getWarnings());
		assertEquals("60,53", c.getCriticals());
	}

	@Test
	public void resetRestoresParameters() throws Exception {
		Threshold c = applet("C", 50, 40, 60, true);
		applet("D", 50, 50, 70, true);
		drag(c, 40, 20);
		c.setConcurrent(true);
		assertTrue(c.isModified());

		c.reset();
		assertFalse(c.isModified());
		assertFalse(c.isConcurrent());
		assertEquals("", c.getIndexes());
	}

	@Test
	public void concurrentDisksShareThresholds() throws Exception {
		Threshold a = applet("C", 50, 40, 60, true);
		Threshold b = applet("D", 50, 50, 70, true);
		Threshold c = applet("E", 50, 45, 65, true);
		// In concurrent mode the index is -1, and the thresholds shown equal the highest warning
		// and the highest critical on the page.
		a.setConcurrent(true);
		assertTrue(b.isConcurrent());
		assertEquals("-1", a.getIndexes());
		assertEquals("50", a.getWarnings());
		assertEquals("70", a.getCriticals());

		drag(c, 50, 30);
		a.getIndexes();
		assertEquals("30", a.getWarnings());

		a.stop();
		drag(c, 30, 20);
		b.getIndexes();
		assertEquals("20", b.getWarnings());

		b.stop();
		c.stop();
		// After every applet has stopped, restarting one shows 30, not 20.
		a.start();
		assertEquals("-1", a.getIndexes());
		assertEquals("30", a.getWarnings());
	}
}
