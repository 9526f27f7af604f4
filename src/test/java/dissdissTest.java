/*
 * Tests the dissdiss sketch. One test launches it through main and polls the open frames until a
 * sketch in one has drawn more than two frames. Others build it on an off-screen canvas with
 * sketch(), run single frames with frame(), and then check pixels, the mouse rig and the bullets.
 * The rest test Tail's ring order and Bullets' step and shoot directly.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import javax.swing.JFrame;
import org.junit.Test;
import processing.core.PGraphicsJava2D;

public class dissdissTest {

  // A sketch whose setup() and draw() run on an off-screen 600x600 canvas.
  dissdiss sketch() {
    dissdiss s = new dissdiss();
    PGraphicsJava2D g = new PGraphicsJava2D();
    g.setParent(s);
    g.setPrimary(false);
    g.setSize(600, 600);
    s.g = g;
    s.setup();
    // The mouse starts at the canvas centre, so the rig tests can measure distances from (300,
    // 300).
    s.mouseX = 300;
    s.mouseY = 300;
    return s;
  }

  void frame(dissdiss s) {
    // draw() runs between beginDraw and endDraw, so its output reaches the pixels that get()
    // reads.
    s.g.beginDraw();
    s.draw();
    s.g.endDraw();
  }

  @Test
  public void startsFromMain() throws Exception {
    dissdiss.main(new String[0]);
    // The test polls 200 times with a 50 ms sleep, giving the window about ten seconds to draw.
    for (int t = 0; t < 200; t++) {
      for (Frame f : Frame.getFrames())
        for (Component c : ((JFrame) f).getContentPane().getComponents())
          if (c instanceof dissdiss && ((dissdiss) c).frameCount > 2) {
            dissdiss s = (dissdiss) c;
            assertEquals("dissdiss", f.getTitle());
            assertEquals(600, s.width);
            assertEquals(600, s.height);
            // Stopping the loop and disposing the frame ends the sketch before the test returns.
            s.noLoop();
            f.dispose();
            return;
          }
      Thread.sleep(50);
    }
    fail("no dissdiss window drew frames");
  }

  @Test
  public void rigFollowsMouse() {
    dissdiss s = sketch();
    frame(s);
    int c = s.g.get(316, 300);
    // The pixel 16 px right of the mouse must be yellowish: red and green above 200, blue below
    // 50.
    assertTrue((c >> 16 & 255) > 200 && (c >> 8 & 255) > 200 && (c & 255) < 50);
    dissdiss.Tail t = s.mousebird.b[0].tail;
    // index(n - 1) maps the newest logical entry to its array slot, which must lie 150 px from the
    // mouse.
    int j = t.index(t.n - 1);
    assertEquals(150, Math.hypot(t.x[j] - 300, t.y[j] - 300), 0.01);
    assertEquals(1, s.mousea, 0);
  }

  @Test
  public void pressedTipsShootUp() {
    dissdiss s = sketch();
    // A fixed seed makes the sketch's random draws repeat on every run.
    s.randomSeed(1);
    frame(s);
    assertEquals(0, s.bullets.i);
    s.mousePressed = true;
    frame(s);
    assertEquals(20, s.bullets.i);
    for (int k = 0; k < 20; k++) assertFalse(Float.isNaN(s.bullets.dy[k]));
    float y = s.bullets.y[0];
    s.mousePressed = false;
    frame(s);
    assertEquals(20, s.bullets.i);
    assertTrue(s.bullets.y[0] < y);
  }

  @Test
  public void tailOrderAfterWrap() {
    dissdiss.Tail t = new dissdiss().new Tail(4);
    // Six pushes into four slots overwrite the two oldest, leaving the order 2, 3, 4, 5.
    for (int k = 0; k < 6; k++) t.push(k, 0);
    assertEquals(2, t.x[t.index(0)], 0);
    assertEquals(5, t.x[t.index(3)], 0);
  }

  @Test
  public void stepDropsOffScreenAndRechecksSlot() {
    dissdiss s = new dissdiss();
    s.width = s.height = 600;
    dissdiss.Bullets b = s.new Bullets(3);
    b.i = 3;
    b.x = new float[] {700, 100, 200};
    b.y = new float[] {100, 100, 200};
    b.dy = new float[] {1, 1, 1};
    // The bullet at x 700 is past width 600 and is dropped. The last bullet moves into slot 0 and
    // is stepped there, so its y goes from 200 to 199.
    b.step();
    assertEquals(2, b.i);
    assertEquals(200, b.x[0], 0);
    assertEquals(199, b.y[0], 0);
    assertEquals(99, b.y[1], 0);
  }

  @Test
  public void shootDropsWhenFull() {
    dissdiss.Bullets b = new dissdiss().new Bullets(2);
    b.shoot(1, 1);
    b.shoot(2, 2);
    // With both slots full, the third shot is ignored.
    b.shoot(3, 3);
    assertEquals(2, b.i);
    assertEquals(2, b.x[1], 0);
  }
}
