/*
 * Draws a tree of rotating arms that follows the mouse in a Processing sketch. Each frame the root
 * at the cursor passes its position and a shared angle down the tree. Each child arm turns that
 * angle through its Ring, draws the link, a fading trail and shadow discs, then recurses. While
 * the mouse is pressed, every child arm tip adds a bullet to one shared pool, which moves the
 * bullets and drops those that leave the screen.
 */
import processing.core.PApplet;

public class dissdiss extends PApplet {

  class Ring {
    float scale, offset, radius;
    Ring(float scale, float offset, float radius) {
      this.scale = scale;
      this.offset = offset;
      this.radius = radius;
    }
    /**
     * Maps the parent angle to this arm's angle, e.g. scale -1 and offset radians(330) turn a
     * parent angle of 10° into 320°.
     */
    public float at(float v) { return scale * v + offset; }
  }

  class Tail {
    int n, i;
    float x[], y[];
    Tail(int n) {
      this.n = n;
      x = new float[n];
      y = new float[n];
      for (int i0 = 0; i0 < n; i0++) {
        x[i0] = 0; y[i0] = 0;
      }
    }
    public void push(float x, float y) {
      this.x[i] = x;
      this.y[i] = y;
      // i is the next write slot and wraps, so after n pushes it points at the oldest sample.
      if (++i == n) i = 0;
    }
    public int index(int k) {
      // Returns the slot of the k-th oldest sample, e.g. n=16, i=14, k=5 gives 19-16=3.
      return i + k < n ? i + k : i + k - n;
    }
  }

  class Bird {
    Ring ring;
    Tail tail;
    int n;
    Bird b[];
    Bird(Ring ring, int n) {
      this.ring = ring;
      tail = new Tail(16);
      this.n = n;
      this.b = new Bird[n];
    }
    public void go(float x, float y, float angle, boolean shoot) {
      // Angles compound down the tree because each child receives this arm's already mapped angle.
      float a = ring.at(angle);
      float tx = x + cos(a) * ring.radius;
      float ty = y + sin(a) * ring.radius;
      tail.push(tx, ty);
      if (shoot) bullets.shoot(tx, ty);
      stroke(64);
      strokeWeight(2);
      line(x, y, tx, ty);
      noStroke();
      // Only arms with children get a translucent 800px disc, so overlapping discs darken the area
      // around branch points.
      if (n > 0) {
        fill(0, 0, 0, 32);
        ellipse(tx, ty, 800, 800);
      }
      for (int i = 0; i < n; i++)
        b[i].go(tx, ty, a, shoot);
      // Samples are drawn oldest first, so the newest is the largest and brightest (i=15 gives
      // gray 152, size 16).
      for (int i = 0; i < tail.x.length; i++) {
        fill(32 + i * 8);
        int j = tail.index(i);
        ellipse(tail.x[j], tail.y[j], i + 1, i + 1);
      }
    }
    /**
     * The root has no arm of its own; it hands the cursor position and raw angle to its children
     * and then marks the cursor.
     */
    public void set(float x, float y, float angle, boolean shoot) {
      for (int i = 0; i < n; i++)
        b[i].go(x, y, angle, shoot);
      stroke(255, 255, 0);
      strokeWeight(8);
      noFill();
      ellipse(x, y, 32, 32);
    }
  }

  class Bullets {
    int n;
    float x[], y[], dx[], dy[];
    int i;
    Bullets(int n) {
      this.n = n;
      x = new float[n];
      y = new float[n];
      dx = new float[n];
      dy = new float[n];
      i = 0;
    }
    public void shoot(float x, float y) {
      // When all n slots are in use, new shots are dropped until step frees slots.
      if (i < n) {
        this.x[i] = x; this.y[i] = y;
        dx[i] = random(-sqrt(20), sqrt(20));
        // dy makes the speed sqrt(20) per frame; dy is never negative and step subtracts it, so
        // bullets never move downward.
        dy[i] = sqrt(20 - dx[i] * dx[i]);
        i++;
      }
    }
    public void step() {
      for (int k = 0; k < i; k++) {
        x[k] += dx[k]; y[k] -= dy[k];
        if (y[k] > height + 20 || y[k] < -20 || x[k] < -20 || x[k] > width + 20) {
          // replace the off-screen bullet with the last one and recheck this slot
          i--;
          x[k] = x[i]; y[k] = y[i];
          dx[k] = dx[i]; dy[k] = dy[i];
          k--;
        }
      }
    }
    public void draw() {
      strokeWeight(1.5f);
      noFill();
      for (int i = 0; i < this.i; i++) {
        // Colour follows the slot, so a bullet can change colour when step moves it into another
        // slot.
        stroke(i % 3 == 0 ? 255 : 128, i % 3 == 1 ? 255 : 128, i % 3 == 2 ? 255 : 128);
        line(x[i], y[i], x[i] + dx[i], y[i] - dy[i]);
      }
    }
  }

  Bullets bullets;

  Bird mousebird;
  /**
   * mousea is in degrees and advances by mouseda each frame.
   */
  float mousea = 0, mouseda = 1;

  public void setup() {
    size(600, 600);
    mousebird = new Bird(new Ring(1, 0, 100), 4);
    mousebird.b[0] = new Bird(new Ring(-1, radians(330), 150), 1);
    mousebird.b[1] = new Bird(new Ring(-1, radians(390), 150), 1);
    mousebird.b[0].b[0] = new Bird(new Ring(2.5f, 0, 50), 1);
    mousebird.b[1].b[0] = new Bird(new Ring(2.5f, 0, 50), 1);
    mousebird.b[0].b[0].b[0] = new Bird(new Ring(-1, TWO_PI, 120), 0);
    mousebird.b[1].b[0].b[0] = new Bird(new Ring(-1, TWO_PI, 120), 0);
    mousebird.b[2] = new Bird(new Ring(1.5f, radians(-45), 80), 1);
    mousebird.b[2].b[0] = new Bird(new Ring(-1, PI, 80), 5);
    // With scale 0 the first of these arms ignores its parent's rotation and stays at 90°.
    for (int i = 0; i < 5; i++) mousebird.b[2].b[0].b[i] = new Bird(new Ring(0.5f * i, radians(90), 30 + i * 10), 0);
    mousebird.b[3] = new Bird(new Ring(1.5f, radians(45), 80), 1);
    mousebird.b[3].b[0] = new Bird(new Ring(-1, PI, 80), 5);
    for (int i = 0; i < 5; i++) mousebird.b[3].b[0].b[i] = new Bird(new Ring(0.8f * i, radians(90), 100 + i * 10), 0);
    mousea = 0;

    bullets = new Bullets(5000);
  }

  public void draw() {
    background(32);
    float a = radians(mousea);
    mousebird.set(mouseX, mouseY, a, mousePressed);
    // Drawing before stepping shows a new bullet first at its firing point.
    bullets.draw();
    bullets.step();
    mousea += mouseda;
  }

  public static void main(String[] args) {
    PApplet.main(new String[] {"--bgcolor=#c0c0c0", "dissdiss"});
  }
}
