/*
 * Plays a timed animated demo: a scrolling starfield, a background image, spaceship and fish
 * sprites, and text titles, all driven by a Moonlander timeline synced to a soundtrack. setup
 * loads assets, builds the stars and starts playback. Each draw call updates Moonlander, reads the
 * scene number, star colour and current row, redraws the base layers, then runs the branch for the
 * current scene. Row ranges choose the intro text, while scene numbers choose sprite motion, the
 * heart collision, the closing titles and finally exit. Star, CollidingObject, Spaceship and Fish
 * are inner classes sharing the sketch's width, height and speed.
 */
import moonlander.library.Moonlander;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class Processing_Demobase extends PApplet {

int CANVAS_WIDTH = 1920;
int CANVAS_HEIGHT = 1080;
/**
 * Field initializers run before settings(), while height is still Processing's default 100, so the
 * canvas height is taken from CANVAS_HEIGHT.
 */
int speed = CANVAS_HEIGHT / 55;
int star_amount = 0;
PImage img, img2;
PFont font;

/**
 * y is the background image's vertical offset; hack stores a target for y captured in scene 2 and
 * eased toward in scene 5.
 */
float x, y, hack;
int SONG_SKIP_MILLISECONDS = 2000;

Moonlander moonlander;
Star[] stars;
Spaceship spaceship;
Fish fish;
CollidingObject heart;

public void settings() {

  size(CANVAS_WIDTH, CANVAS_HEIGHT, P2D);
}

public void setup() {
  noCursor();
  frameRate(60);
  font = createFont("Comfortaa-Regular.ttf", 60);
  textFont(font);

  textAlign(PApplet.CENTER);

  img = loadImage("background3.png");

  fish = new Fish();
  fish.img = loadImage("fish.png"); 

  // The heart starts 100 pixels below the bottom edge and climbs 3 pixels per frame in scene 4,
  // where its x is copied from the spaceship every frame.
  heart = new CollidingObject(width/2-65, height + 100, 130.0f, 130.0f);
  heart.img = loadImage("data/heart.png");

  y = height + 10;

  spaceship = new Spaceship();
  spaceship.img = loadImage("data/spaceship.png"); 
  // The 130x130 size matches the 65-pixel offset that Spaceship subtracts to centre itself.
  spaceship.img.resize(130,130);          

  // One star per 8 pixels of width, so 240 at 1920. Every fifth index gets layer 3; the rest get
  // layer 1 or 2, because parseInt truncates random(1, 3).
  stars = new Star[width / 8];
  for (int i = 0; i < stars.length; i++) {
    if (i % 5 == 0) {
      stars[i] = new Star(3);
    } else {
      stars[i] = new Star(PApplet.parseInt(random(1, 3)));
    }
  }

  moonlander = Moonlander.initWithSoundtrack(this, "./data/spacetravel.wav", 120, 8);
  moonlander.start();
}

public void drawType(float x) {
  fill(200);
  textSize(60);
  text("Fish n Ships", x, 550);
}

public void drawScript(float x) {
  fill(210);
  textSize(30);
  text("In a far-far-away universe", x, 500);
  text("At 12 pm", x, 550);
  text("Our fish is hungry", x, 600);
}

public void draw() {
  // update must run first so that every getIntValue and getCurrentRow call below reads the same
  // timeline position.
  moonlander.update();

  background(9, 56, 90);
  image(img, 0, y);

  int display_gradient = moonlander.getIntValue("display_gradient");
  int scene = moonlander.getIntValue("scene");
  int red = moonlander.getIntValue("red");
  int green = moonlander.getIntValue("green");
  int blue = moonlander.getIntValue("blue");
  double row = moonlander.getCurrentRow();

  // display also moves each star up, so this loop both recolours and advances the starfield.
  for (int i = 0; i < stars.length; i++) {
    stars[i].color_r = red;
    stars[i].color_g = green;
    stars[i].color_b = blue;
    stars[i].display();
  }
  image(spaceship.img, spaceship.x, spaceship.y);
  image(fish.img, fish.x, fish.y);

  // TEXT STUFF
  if ((row > 50) & (row < 150)) {
    textAlign(PApplet.CENTER);
    drawType(width * 0.5f);
  } 
  if ((row > 150) & (row < 250)) {
    textAlign(PApplet.CENTER);
    drawScript(width * 0.5f);
  }
 
  // Scene-specific logic:

  if (scene == 1) {
    spaceship.move_horizontally();
    fish.move_horizontally();
    spaceship.y+=0.3f;
    fish.y+=0.3f;
  } else if (scene == 4) {
    if (!heart.collided) {
    heart.x = spaceship.x;
      heart.draw_and_move();
    }
    // Once collided, the heart stops moving and the ship does not move in this scene, so this
    // branch can fire again on later frames, clearing to pink each time.
    if (heart.isColliding(spaceship)) {
      // Adding .5 then truncating adds nothing for non-negative speed: 19 + .5 parses back to 19, so
      // speed stays unchanged.
      speed = PApplet.parseInt(speed + .5f);
      heart.onCollision();
      // HACKY HACKY HACKY
      // redraw everything over the new background
      for (int i = 0; i < stars.length; i++) {
  stars[i].color_r = red;
  stars[i].color_g = green;
  stars[i].color_b = blue;
  stars[i].display();
      }
      image(spaceship.img, spaceship.x, spaceship.y);
      image(fish.img, fish.x, fish.y);
      // HACKY HACKY HACKY
    }
  } else if (scene == 2) {
    // Repaints over the blue background from the top of draw, so the pink colour set by the
    // collision stays on screen.
    background(255, 111, 111); // reset the overwrite
    image(img, 0, y); // reset the overwrite
    for (int i = 0; i < stars.length; i++) {
      stars[i].color_r = red;
      stars[i].color_g = green;
      stars[i].color_b = blue;
      stars[i].display();
    }
    // The background scrolls up 2 pixels per frame; hack keeps a point 10 pixels below, which
    // scene 5 eases back toward.
    y-=2;
    image(spaceship.img, spaceship.x, spaceship.y);
    image(fish.img, fish.x, fish.y);
    spaceship.move_horizontally();
    fish.follow(spaceship);
    hack = y + 10;
  } else if (scene == 5) {
    // Each frame covers 5% of the remaining gap: a 10-pixel gap moves 0.5, then 0.475, and so on.
    y = lerp(y, hack, 0.05f);
  } else if (scene == 6) { 
    spaceship.move_away(); 
    fish.move_away();
  } else if (scene == 7) {
textAlign(PApplet.CENTER);
fill(200);
textSize(60);
 text("Happy Ending", width * 0.5f, height / 2);
  } else if (scene == 8) {
textAlign(PApplet.CENTER);
fill(200);
textSize(60);
 text("Fish n Ships", width * 0.5f, height / 2);
 } else if (scene == 9) {
 textAlign(PApplet.CENTER);
fill(200);
textSize(60);
 text("Graffathon 2018", width * 0.5f, height / 2);
} else if (scene == 10) {
textAlign(PApplet.CENTER);
fill(200);
textSize(60);
text("Ada/Bo/Cyd/Dee", width * 0.5f, height / 2);
  } else if (scene == 11) {
    exit(); // good ending
  }
}

class Star {
  int layer;
  float size;
  int x, y;
  int color_r, color_g, color_b;

  Star(int current_layer) {
    layer = current_layer;
    // Size scales with layer: layer 3 with random 2.6 gives parseInt(7.8) = 7.
    size = PApplet.parseInt(random(1, 4) * current_layer);
    x = PApplet.parseInt(random(5, width));
    y = PApplet.parseInt(random(0, height));
    color_r = 255;
    color_g = 247;
    color_b = 93;
  }
  public void display() {
    pushStyle();
    stroke(color_r, color_g, color_b);
    strokeWeight(size);
    // With speed 19, a layer-3 star rises 57 pixels per frame. Once it passes 10 pixels above the
    // top, it wraps to 10 pixels below the bottom.
    int new_y = y - speed * layer;
    if (new_y < -10) { // if we need to reset
      new_y = height + 10;
    }
    y = new_y;
    point(x, y);
    popStyle();
  }
}

class CollidingObject {
  PImage img;
  float x, y, size_x, size_y;
  boolean collided;
  CollidingObject(float x, float y, float size_x, float size_y) {
    img = new PImage();
    this.x = x;
    this.y = y;
    this.size_x = size_x;
    this.size_y = size_y;
    this.collided = false;
  }
  public void draw_and_move() {
    image(img, x, y);
    y-=3;
  }
  public boolean isColliding(Spaceship s) {
    // Only the heart's top-left corner is tested against a 70x70 box at the ship's top-left;
    // size_x and size_y are not used.
    if (x >= s.x && x <= s.x + 70 && y >= s.y && y <= s.y + 70) {
      return true;
    }
    return false;
  }
  public void onCollision() {
    image(img, -100, -100);        
    background(255, 111, 111); // reset the overwrite
    collided = true;                
  }
}


class Spaceship {
  // sprite image
  PImage img;
  float x, y, direction, destination;
  Spaceship() {
    img = new PImage();
    x = CANVAS_WIDTH / 2 - 65;
    y = -100;
    direction = -1;
    destination = CANVAS_WIDTH / 2 - 400;
  }
  public void move_horizontally() {
    // lerp never lands exactly on its target, so the 15-pixel tolerance lets the ship reverse
    // between centre minus 400 and centre plus 400.
    if (x <= destination + 15 && direction == -1) {
      direction = 1;
      destination = CANVAS_WIDTH / 2 + 400;
    } else if (x >= destination - 15 && direction == 1) {
      direction = -1;
      destination = CANVAS_WIDTH / 2 - 400;
    }
    x = lerp(x, destination, 0.05f);
  }

  public boolean is_colliding(CollidingObject co) {
    return true;
  }

  public void move_away() {
    // Eases y 5% per frame toward 500 pixels below the bottom edge.
    y = lerp(y, height + 500, 0.05f);
  }
}

class Fish {
  // sprite image
  PImage img;
  float x, y, direction, destination;
  Fish() {
    img = new PImage();
    x = CANVAS_WIDTH / 2 - 319.5f;
    // The fish starts far above the screen, while scene 1 lowers it by only 0.3 pixels per frame.
    y = -1500;
    direction = -1;
    destination = CANVAS_WIDTH / 2 - 600;
  }
  public void move_horizontally() {
    if (x <= destination + 15 && direction == -1) {
      direction = 1;
      destination = CANVAS_WIDTH / 2 + 600;
    } else if (x >= destination - 15 && direction == 1) {
      direction = -1;
      destination = CANVAS_WIDTH / 2 - 600;
    }
    x = lerp(x, destination, 0.05f);
  }
  public void follow(Spaceship s) {
    // The fish copies the ship's target, so it swings between the ship's ±400 points instead of
    // its own ±600.
    direction = s.direction;
    destination = s.destination;
    x = lerp(x, destination, 0.05f);
  }
  public void move_away() {
    y = lerp(y, height + 500, 0.05f);
  }
}

static public void main(String[] passedArgs) {
  String[] appletArgs = new String[] { "Processing_Demobase" };
  // The sketch class name is passed ahead of any command-line arguments.
  if (passedArgs != null) {
    PApplet.main(concat(appletArgs, passedArgs));
  } else {
    PApplet.main(appletArgs);
  }
}
}
