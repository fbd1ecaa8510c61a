/*
 * JUnit tests for the spring-motion window that ressort.main opens. Each test finds that window by
 * its title and reads or writes the panel's fields cmd, d and c directly. Setup waits until the
 * drawing is laid out, and teardown disposes the frame. fige pauses stepping around direct state
 * writes, and souris feeds synthetic left-button events to d.
 */
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ressortTest {
	static final double EQUILIBRE = 1.4905;
	JFrame frame;
	ressort r;

	// Start through ressort.main and take the panel of the new window.
	@Before
	public void demarre() throws Exception {
		ressort.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && f.getTitle().equals("Mouvement du ressort")) frame = (JFrame)f;
		r = (ressort)frame.getContentPane().getComponent(0);
		// Polls for at most 200 × 20 ms = 4 s, until d.ECH is nonzero and c.XMAX equals the plot
		// width minus one.
		for (int i = 0; i < 200 && (r.d.ECH == 0 || r.c.XMAX != r.c.getWidth()-1); i++) Thread.sleep(20);
		}

	@After
	public void ferme() {frame.dispose();}

	// Holds the simulation still (as a drag does) while a test sets the state.
	void fige(boolean f) throws InterruptedException {r.d.deplace = f;Thread.sleep(50);}

	void souris(int id,int x,int y) {
		r.d.dispatchEvent(new MouseEvent(r.d,id,0,0,x,y,1,false,MouseEvent.BUTTON1));
		}

	@Test
	public void demarrage() throws Exception {
		BorderLayout bl = (BorderLayout)r.getLayout();
		assertSame(r.cmd,bl.getLayoutComponent(BorderLayout.NORTH));
		assertSame(r.d,bl.getLayoutComponent(BorderLayout.WEST));
		assertSame(r.c,bl.getLayoutComponent(BorderLayout.CENTER));
		// Right after start the length sits at equilibrium. After 300 ms it still does, with zero
		// speed, so nothing set it moving.
		assertEquals(EQUILIBRE,r.cmd.l,1e-9);
		Thread.sleep(300);
		assertEquals(EQUILIBRE,r.cmd.l,1e-6);
		assertEquals(0,r.cmd.lp,1e-6);
		}

	@Test
	public void simulation() throws Exception {
		fige(true);
		r.cmd.l = 2.5;r.cmd.lp = 0;
		fige(false);
		// the swing after the lowest point stays under the starting stretch
		double min = 2.5,max = 0;
		// About 600 samples of 5 ms each. A new minimum clears max, so max holds the highest point
		// reached after the latest low, which is the rebound.
		for (int i = 0; i < 600; i++) {
			double l = r.cmd.l;
			if (l < min) {min = l;max = 0;}
			max = Math.max(max,l);
			Thread.sleep(5);
			}
		assertTrue("min "+min,min < EQUILIBRE-0.5);
		assertTrue("max "+max,max > EQUILIBRE+0.5 && max < 2.45);
		// below limit: reset to limit with the speed zeroed, never further up
		fige(true);
		r.cmd.l = 0.05;r.cmd.lp = -50;
		fige(false);
		for (int i = 0; i < 60; i++) {
			assertTrue("l "+r.cmd.l,r.cmd.l >= r.cmd.limit);
			Thread.sleep(5);
			}
		}

	@Test
	public void deplacement() throws Exception {
		// at rest the spring ends at y = 50+149: the box runs 50 pixels below that
		souris(MouseEvent.MOUSE_PRESSED,50,50+149-5);
		// This press lands 5 pixels above the spring's end, outside the box, so the drag must
		// change nothing.
		souris(MouseEvent.MOUSE_DRAGGED,50,300);
		assertFalse(r.d.deplace);
		assertEquals(EQUILIBRE,r.cmd.l,1e-6);
		// This press lands 30 pixels below the end, inside the box, so the drags that follow move
		// the spring.
		souris(MouseEvent.MOUSE_PRESSED,50,50+149+30);
		souris(MouseEvent.MOUSE_DRAGGED,50,0);
		assertEquals(r.cmd.limit,r.cmd.l,0);
		souris(MouseEvent.MOUSE_DRAGGED,50,300);
		Thread.sleep(100);
		// Dragging to y = 300 must set the length to exactly 2.2.
		assertEquals(2.2,r.cmd.l,1e-9);
		souris(MouseEvent.MOUSE_RELEASED,50,300);
		Thread.sleep(100);
		// After release, stepping resumes and the spring pulls back up.
		assertTrue(r.cmd.l < 2.2);
		}

	@Test
	public void reglages() throws Exception {
		fige(true);
		r.cmd.lp = 5;
		r.cmd.tm.setText("-2");
		r.cmd.tfk.setText("");
		r.cmd.tfdt.setText("abc");
		// The assertions show a mass of -2 taken as 2.0, an empty k field giving 20.0 and
		// unreadable dt text giving 0.014. They also show ksm = 20/2 = 10 and the speed reset to
		// 0.
		r.cmd.ok.dispatchEvent(new ActionEvent(r.cmd.ok,ActionEvent.ACTION_PERFORMED,"Ok"));
		assertEquals(2.0,r.cmd.m,0);
		assertEquals("2.0",r.cmd.tm.getText());
		assertEquals(20.0,r.cmd.k,0);
		assertEquals("20.0",r.cmd.tfk.getText());
		assertEquals(0.014,r.cmd.dt,0);
		assertEquals(10.0,r.cmd.ksm,0);
		assertEquals(0,r.cmd.lp,0);
		// a zero mass keeps the previous one
		r.cmd.tm.setText("0");
		r.cmd.ok.dispatchEvent(new ActionEvent(r.cmd.ok,ActionEvent.ACTION_PERFORMED,"Ok"));
		assertEquals("2.0",r.cmd.tm.getText());
		assertEquals(10.0,r.cmd.ksm,0);
		}

	@Test
	public void trace() throws Exception {
		fige(true);
		BufferedImage im = new BufferedImage(r.c.getWidth(),r.c.getHeight(),BufferedImage.TYPE_INT_RGB);
		int[] t = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			// Starting one column before XMAX, two updates leave T at 1, as asserted below.
			r.c.T = r.c.XMAX-1;
			for (double l : new double[] {2.0,1.0}) {
				r.cmd.l = l;
				Graphics g = im.getGraphics();
				g.setColor(Color.black);
				r.c.update(g);
				}
			t[0] = r.c.T;t[1] = r.c.XMAX;
			});
		assertEquals(1,t[0]);
		assertEquals(Color.red.getRGB(),im.getRGB(t[1]/2,229));
		assertEquals(Color.lightGray.getRGB(),im.getRGB(t[1]/2,228));
		assertEquals(Color.lightGray.getRGB(),im.getRGB(t[1]-1,280));
		assertEquals(Color.red.getRGB(),im.getRGB(0,180));
		}
	}
