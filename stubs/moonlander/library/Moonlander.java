/*
 * A stand-in for the Moonlander sync library: it plays back the sync data saved in syncdata.rocket and
 * does not connect to a Rocket editor. It holds only the members that the sketch calls.
 */
package moonlander.library;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import processing.core.PApplet;
import processing.data.XML;

public class Moonlander {
  private final PApplet applet;
  private final String filename;
  private final double rowsPerSecond;
  private final Map<String, XML[]> tracks = new HashMap<>();
  private long startNanos;
  private double row;

  private Moonlander(PApplet applet, String filename, double rowsPerSecond) {
    this.applet = applet;
    this.filename = filename;
    this.rowsPerSecond = rowsPerSecond;
  }

  public static Moonlander initWithSoundtrack(PApplet applet, String filename, int beatsPerMinute, int rowsPerBeat) {
    return new Moonlander(applet, filename, beatsPerMinute / 60.0 * rowsPerBeat);
  }

  // Reads the tracks that a Rocket editor saved, starts the soundtrack where there is a sound output,
  // and notes the start time.
  public void start() {
    for (XML track : applet.loadXML("syncdata.rocket").getChild("tracks").getChildren("track")) {
      tracks.put(track.getString("name"), track.getChildren("key"));
    }
    try {
      Clip clip = AudioSystem.getClip();
      clip.open(AudioSystem.getAudioInputStream(new File(applet.sketchPath(filename))));
      clip.start();
    } catch (Exception e) {
      System.err.println("Moonlander: no sound output (" + e + "), keeping time by the clock");
    }
    startNanos = System.nanoTime();
  }

  public void update() {
    row = (System.nanoTime() - startNanos) / 1e9 * rowsPerSecond;
  }

  public double getCurrentRow() {
    return row;
  }

  // The track's value at the current row: 0 for a missing track and before its first key, the last
  // key's value after it, and between two keys as the earlier key's interpolation says.
  public int getIntValue(String name) {
    XML[] keys = tracks.get(name);
    if (keys == null || keys.length == 0 || row < keys[0].getInt("row")) {
      return 0;
    }
    int i = 0;
    while (i + 1 < keys.length && keys[i + 1].getInt("row") <= row) {
      i++;
    }
    float value = keys[i].getFloat("value");
    if (i + 1 == keys.length) {
      return (int) value;
    }
    double t = (row - keys[i].getInt("row")) / (keys[i + 1].getInt("row") - keys[i].getInt("row"));
    switch (keys[i].getInt("interpolation")) {
      case 1: break; // linear
      case 2: t = t * t * (3 - 2 * t); break; // smooth
      case 3: t = t * t; break; // ramp
      default: t = 0; // step
    }
    return (int) (value + (keys[i + 1].getFloat("value") - value) * t);
  }
}
