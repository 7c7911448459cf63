/*
 * Drives the ASim35 applet headless through its own mouse methods and checks the samples, readouts
 * and flags it exposes. setUp reads the page parameters and hands the applet a proxy host, adds it
 * to an undisplayed frame, then calls init and start. Tests then click or drag at fixed
 * coordinates and poll shared fields with waitFor or settledIndex, because the run advances on
 * another thread. tearDown stops the applet and disposes of the frame, so each test starts from a
 * fresh run.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives ASim35 as its host does: parameters from the shipped page, mouse events at the controls.
 */
public class ASim35Test
{
	static final File PAGE_DIR=new File("src/main/applet");
	/**
	 * Pointer coordinates the tests use for the button row and for the two sliders.
	 */
	static final int BUTTON_Y=381, SLIDER_Y=361;
	static final int START=59, PAUSE=157, RESET=255, BACK=353, FORWARD=451;
	protected ASim35 m_applet;
	protected Frame m_frame;

	@Before
	public void setUp() throws Exception
	{
		String page=new String(Files.readAllBytes(new File(PAGE_DIR, "ASim35.jnlp").toPath()));
		Map<String, String> params=new HashMap<>();
		// Takes each param element's name and quoted value; a value cannot contain a double quote,
		// and a repeated name keeps its last value.
		Matcher m=Pattern.compile("<param name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
		while (m.find()) params.put(m.group(1), m.group(2));
		URL base=PAGE_DIR.toURI().toURL();
		// The host's part: the page's parameters, its folder as code base, images from the toolkit.
		Object host=Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletStub.class, AppletContext.class},
			(proxy, method, args) -> {
				// Both interfaces share this handler, so getAppletContext returns the proxy
				// itself, and any method not listed returns null.
				switch (method.getName())
				{
					case "getParameter": return params.get(args[0]);
					case "getCodeBase": case "getDocumentBase": return base;
					case "getAppletContext": return proxy;
					case "getImage": return Toolkit.getDefaultToolkit().getImage((URL)args[0]);
					case "isActive": return true;
					default: return null;
				}
			});
		m_applet=new ASim35();
		// The stub must be set before init, or getParameter and getCodeBase have no host to answer
		// them.
		m_applet.setStub((AppletStub)host);
		m_frame=new Frame();
		m_frame.add(m_applet);
		// Creates the native peers without showing the frame, so the applet is displayable before
		// init and start run.
		m_frame.addNotify();
		m_applet.setSize(510, 400);
		m_applet.init();
		m_applet.start();
	}

	@After
	public void tearDown()
	{
		m_applet.stop();
		m_frame.dispose();
	}

	protected void click(int x, int y)
	{
		// The Event argument is null, so the applet's handlers must act on the coordinates alone.
		m_applet.mouseDown(null, x, y);
		m_applet.mouseUp(null, x, y);
	}

	protected void drag(int fromX, int toX)
	{
		// Pressing on the current thumb, not on bare track, keeps the drag aimed at the slider
		// rather than at whatever the pointer passes over.
		m_applet.mouseDown(null, fromX, SLIDER_Y);
		m_applet.mouseDrag(null, toX, SLIDER_Y);
		m_applet.mouseUp(null, toX, SLIDER_Y);
	}

	protected void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 5 ms for up to 20 s; past that, the assertion fails the test instead of
		// letting it hang.
		long end=System.currentTimeMillis()+20000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis()<end);
			Thread.sleep(5);
		}
	}

	/** Lets a pass of the run loop finish, then returns the index it settled on. */
	protected int settledIndex() throws InterruptedException
	{
		// Assumes a pass of the run loop finishes within 150 ms, so the index read after the sleep
		// no longer moves.
		Thread.sleep(150);
		return m_applet.index;
	}

	@Test
	public void startLoadsThePageImagesAndPaints() throws Exception
	{
		assertFalse(m_applet.m_tracker.isErrorAny());
		assertTrue(m_applet.m_tracker.checkAll());
		BufferedImage frame=new BufferedImage(510, 400, BufferedImage.TYPE_INT_RGB);
		m_applet.update(frame.getGraphics());
		BufferedImage background=ImageIO.read(new File(PAGE_DIR, "images/background.png"));
		assertEquals(background.getRGB(5, 5), frame.getRGB(5, 5));
		// A point in the plot area expected to stay white before any run.
		assertEquals(0xffffffff, frame.getRGB(300, 100));
		// A click on no button starts nothing.
		click(150, 100);
		Thread.sleep(150);
		assertFalse(m_applet.startFlag);
		assertEquals(0, m_applet.index);
	}

	@Test
	public void chargeRunFollowsTheExponential() throws Exception
	{
		click(START, BUTTON_Y);
		waitFor(() -> m_applet.index>=40);
		assertEquals(8.0, m_applet.RC, 0);
		for (int i=1; i<40; i++)
		{
			// With RC = 8 and 0.25 per sample, sample 8 gives x = e^-0.25 ≈ 0.779, so the voltage
			// is about 2.21 and the current about 1.95.
			double x=Math.exp(-i*0.25/8);
			assertEquals(10*(1-x), m_applet.cVoltage[i], 1e-9);
			assertEquals(10.0/4*x, m_applet.rCurrent[i], 1e-9);
		}
	}

	@Test
	public void switchingMidRunContinuesFromThePresentVoltage() throws Exception
	{
		click(START, BUTTON_Y);
		waitFor(() -> m_applet.index>=20);
		click(START, BUTTON_Y);
		waitFor(() -> m_applet.index>=40);
		click(START, BUTTON_Y);
		waitFor(() -> m_applet.index>=60);
		// Each sample moves the voltage toward its target by this ratio, toward 0 when discharging
		// and toward 10 when charging.
		double step=Math.exp(-0.25/8);
		int discharges=0, charges=0;
		for (int i=1; i<60; i++)
		{
			double v=m_applet.cVoltage[i], before=m_applet.cVoltage[i-1], current=m_applet.rCurrent[i];
			if (current<0)
			{
				discharges++;
				assertEquals(before*step, v, 1e-9);
				assertEquals(-v/4, current, 1e-9);
			}
			else
			{
				charges++;
				assertEquals(10-(10-before)*step, v, 1e-9);
				assertEquals((10-v)/4, current, 1e-9);
			}
			// Sample 46 onward lies after the third switch, so the run is charging again.
			if (i>45) assertTrue(current>0);
		}
		assertTrue(discharges>=15 && charges>=35);
		// Stepped back past the last switch, the readouts show the stored sample.
		click(PAUSE, BUTTON_Y);
		int paused=settledIndex();
		// Held down, step back keeps moving the index until the button is released.
		m_applet.mouseDown(null, BACK, BUTTON_Y);
		waitFor(() -> m_applet.index<=paused-30);
		m_applet.mouseUp(null, BACK, BUTTON_Y);
		int back=settledIndex();
		assertEquals(m_applet.cVoltage[back], m_applet.capVoltage, 1e-9);
		assertEquals(m_applet.rCurrent[back], m_applet.current, 1e-9);
	}

	@Test
	public void pauseStopsTheRunAndDisablesStart() throws Exception
	{
		click(START, BUTTON_Y);
		waitFor(() -> m_applet.index>=10);
		click(PAUSE, BUTTON_Y);
		int paused=settledIndex();
		// While paused, start is disabled, so the index must not move and the mode stays as the
		// second click left it.
		click(START, BUTTON_Y);
		assertEquals(paused, settledIndex());
		assertEquals(m_applet.DISCHARGE, m_applet.m_charge);
		click(PAUSE, BUTTON_Y);
		waitFor(() -> m_applet.index>paused+5);
		// Running again: step back is disabled.
		m_applet.mouseDown(null, BACK, BUTTON_Y);
		// While running, the press on step back is expected to leave the direction unchanged.
		assertEquals(m_applet.FORWARD, m_applet.m_direct);
		m_applet.mouseUp(null, BACK, BUTTON_Y);
	}

	@Test
	public void stepBackAndForwardWhileHeld() throws Exception
	{
		click(START, BUTTON_Y);
		waitFor(() -> m_applet.index>=40);
		click(PAUSE, BUTTON_Y);
		int paused=settledIndex();
		m_applet.mouseDown(null, BACK, BUTTON_Y);
		waitFor(() -> m_applet.index<=paused-10);
		// Released off the button, the hold still ends.
		m_applet.mouseUp(null, 200, 200);
		// At 0.25 per sample, index 12 means t = 3.0.
		int back=settledIndex();
		assertEquals(m_applet.FORWARD, m_applet.m_direct);
		assertFalse(m_applet.startFlag);
		assertEquals(back*0.25, m_applet.t, 1e-9);
		assertEquals(m_applet.cVoltage[back], m_applet.capVoltage, 1e-9);
		assertEquals(m_applet.rCurrent[back], m_applet.current, 1e-9);

		m_applet.mouseDown(null, FORWARD, BUTTON_Y);
		waitFor(() -> m_applet.index>=back+5);
		m_applet.mouseUp(null, FORWARD, BUTTON_Y);
		int forward=settledIndex();
		// After forward is released the index holds still across two reads.
		assertEquals(forward, settledIndex());

		m_applet.mouseDown(null, BACK, BUTTON_Y);
		// Stepping back to sample 0 ends the run and zeroes both readouts.
		waitFor(() -> !m_applet.startFlag);
		assertEquals(0, m_applet.index);
		assertEquals(0, m_applet.current, 0);
		assertEquals(0, m_applet.capVoltage, 0);
		m_applet.mouseUp(null, BACK, BUTTON_Y);
	}

	@Test
	public void resetClearsTheRunAndFreesTheSliders() throws Exception
	{
		click(START, BUTTON_Y);
		waitFor(() -> m_applet.index>=10);
		click(RESET, BUTTON_Y);
		assertEquals(0, settledIndex());
		assertEquals(0, m_applet.capVoltage, 0);
		assertEquals(0, m_applet.current, 0);
		assertEquals(0, m_applet.t, 0);
		assertEquals(m_applet.CHARGE, m_applet.m_charge);
		// After reset the slider is active again, so dragging to x = 0 sets R to 2.
		drag(m_applet.m_slider1.getX()+6, 0);
		assertEquals(2, m_applet.R);
	}

	@Test
	public void slidersSetTheNextRunsTimeConstant() throws Exception
	{
		// Dragging past either end clamps: R to 6 and C to 1.
		drag(m_applet.m_slider1.getX()+6, 500);
		drag(m_applet.m_slider2.getX()+6, 0);
		assertEquals(6, m_applet.R);
		assertEquals(1, m_applet.C);
		// Dragging C to x = 247 sets 2, so R·C gives RC = 12 for the next run.
		drag(m_applet.m_slider2.getX()+6, 247);
		assertEquals(2, m_applet.C);
		click(START, BUTTON_Y);
		waitFor(() -> m_applet.index>=5);
		assertEquals(12.0, m_applet.RC, 0);
		// Sample 4 is at t = 1.0, so the expected voltage is 10(1 − e^(−1/12)) ≈ 0.80.
		assertEquals(10*(1-Math.exp(-1.0/12)), m_applet.cVoltage[4], 1e-9);
		// While running the sliders are inactive.
		drag(m_applet.m_slider1.getX()+6, 0);
		assertEquals(6, m_applet.R);
		assertEquals(6, m_applet.m_slider1.getCurrentValue());
	}

	@Test
	public void clearTracesWhitensTheTraceBuffer() throws Exception
	{
		click(START, BUTTON_Y);
		waitFor(() -> m_applet.index>=20);
		m_applet.update(new BufferedImage(510, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
		// A reset run's trace stays in the buffer, and later repaints don't draw it again.
		click(RESET, BUTTON_Y);
		settledIndex();
		BufferedImage traces=(BufferedImage)m_applet.m_offscreen_image1;
		// 80 pixels stand for 10 V, 50 pixels for 5 A, as the axes are labelled.
		int voltageY=140-(int)(80*m_applet.cVoltage[10]/10), currentY=260-(int)(50*m_applet.rCurrent[10]/5);
		// A voltage of 5 maps to y = 140 − 40 = 100, and a current of 2.5 maps to y = 260 − 25 =
		// 235.
		assertNotEquals(0xffffffff, traces.getRGB(290, voltageY));
		assertNotEquals(0xffffffff, traces.getRGB(290, currentY));
		// The click at this point is expected to whiten the trace buffer.
		click(422, 338);
		settledIndex();
		assertEquals(0xffffffff, traces.getRGB(290, voltageY));
		assertEquals(0xffffffff, traces.getRGB(290, currentY));
	}

	@Test
	public void runStopsAtTheEndOfTheTrace() throws Exception
	{
		click(START, BUTTON_Y);
		waitFor(() -> !m_applet.startFlag);
		// A run ends by itself at index 199 with t = 50, after which start, pause and forward
		// change nothing until reset.
		assertEquals(199, m_applet.index);
		assertEquals(50, m_applet.t, 1e-9);
		for (int x : new int[] {START, PAUSE, FORWARD}) click(x, BUTTON_Y);
		assertFalse(m_applet.startFlag);
		assertEquals(m_applet.DISCHARGE, m_applet.m_charge);
		assertEquals(199, settledIndex());
		click(RESET, BUTTON_Y);
		assertEquals(0, settledIndex());
	}

	@Test
	public void cutDoubleTruncates()
	{
		// Cuts to the given number of digits after the point without rounding, leaves shorter
		// strings as they are, and keeps any exponent suffix.
		assertEquals("3.14", ASim35.cutDouble("3.14159", 2));
		assertEquals("2.9", ASim35.cutDouble("2.99", 1));
		assertEquals("1.5", ASim35.cutDouble("1.5", 2));
		assertEquals("10", ASim35.cutDouble("10", 2));
		assertEquals("9.87E-4", ASim35.cutDouble("9.8765E-4", 2));
	}
}
