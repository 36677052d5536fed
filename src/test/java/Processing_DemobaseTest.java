/*
 * Checks the demo sketch at two levels. One test runs the whole sketch in a real window and waits
 * on a latch until it exits, then inspects the state the scenes left behind. The other tests build
 * the inner Spaceship, Fish and CollidingObject classes on an unstarted sketch to probe exact
 * turning margins and collision box edges.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import processing.core.PApplet;

class Processing_DemobaseTest {

  // Plays the shipped syncdata.rocket and data/ in a real window until scene 11's exit().
  @Test
  void playsEverySceneToItsOwnExit() throws InterruptedException {
    CountDownLatch exited = new CountDownLatch(1);
    // Overriding exitActual replaces the process exit that PApplet performs after exit(), so the
    // JVM keeps running and the latch marks the end of the demo.
    Processing_Demobase demo = new Processing_Demobase() {
      @Override
      public void exitActual() {
        exited.countDown();
      }
    };
    PApplet.runSketch(new String[] { "Processing_Demobase" }, demo);
    // await returns false once the four minutes pass, so a stalled demo fails the test instead of
    // hanging it.
    assertTrue(exited.await(4, TimeUnit.MINUTES), "the demo never reached scene 11");
    // Integer division, so a 1080-pixel-high canvas gives a speed of 19.
    assertEquals(demo.height / 55, demo.speed, "the stars' speed was not taken from the canvas height");
    assertTrue(demo.y < demo.height + 10, "scene 2 never moved the background up");
    assertNotEquals(0, demo.hack, "scene 2 never set hack");
    assertEquals(demo.spaceship.destination, demo.fish.destination, "the fish never followed the ship");
    assertTrue(demo.spaceship.y > demo.height / 2, "scene 6 never sent the ship away");
  }

  @Test
  void shipAndFishTurnAtTheirMarginsAndTheFishFollows() {
    Processing_Demobase demo = new Processing_Demobase();
    Processing_Demobase.Spaceship ship = demo.new Spaceship();
    ship.x = ship.destination + 15;
    ship.move_horizontally();
    assertEquals(1360, ship.destination);
    ship.x = ship.destination - 15;
    ship.move_horizontally();
    assertEquals(560, ship.destination);

    Processing_Demobase.Fish fish = demo.new Fish();
    // At 16 pixels from its destination the fish must not turn, so its destination stays at 360;
    // at 15 it flips to 1560.
    fish.x = fish.destination + 16;
    fish.move_horizontally();
    assertEquals(360, fish.destination, "the fish turned outside its margin");
    fish.x = fish.destination + 15;
    fish.move_horizontally();
    assertEquals(1560, fish.destination);

    fish.follow(ship);
    assertEquals(ship.direction, fish.direction);
    assertEquals(ship.destination, fish.destination);
  }

  @Test
  void heartHitsWithinTheShipsBoxOnly() {
    Processing_Demobase demo = new Processing_Demobase();
    Processing_Demobase.Spaceship ship = demo.new Spaceship();
    ship.y = 200;
    // The heart sits 70 pixels right of and below the ship with a 130 by 130 box; moving it one
    // pixel above or one further right must end the hit.
    Processing_Demobase.CollidingObject heart = demo.new CollidingObject(ship.x + 70, ship.y + 70, 130, 130);
    assertTrue(heart.isColliding(ship));
    heart.y = ship.y - 1;
    assertFalse(heart.isColliding(ship));
    heart.y = ship.y;
    heart.x = ship.x + 71;
    assertFalse(heart.isColliding(ship));
  }
}
