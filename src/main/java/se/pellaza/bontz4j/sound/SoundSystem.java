package se.pellaza.bontz4j.sound;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import se.pellaza.bontz4j.resource.ResourceReader;

/**
 * The sound system. Plays the background music of the current level.
 */
public class SoundSystem {

  /**
   * The resource name of the background music. Empty or null means no music.
   */
  private String m_backgroundMusic;

  /**
   * Sets the background music.
   * 
   * @param backgroundMusic
   *          the resource name of the music, or "" for none.
   */
  public void setBackgroundMusic(String backgroundMusic) {
    m_backgroundMusic = backgroundMusic;
  }

  /**
   * Starts the background music, looping it until the program ends. Does
   * nothing when no music has been set.
   * 
   * @throws Exception
   *           if the music cannot be read or played.
   */
  public void playBackgroundMusic() throws Exception {
    if (m_backgroundMusic == null || m_backgroundMusic.length() == 0) {
      return;
    }
    Clip clip = AudioSystem.getClip();
    clip.open(AudioSystem.getAudioInputStream(ResourceReader.getResourceAsURL(m_backgroundMusic)));
    clip.loop(Clip.LOOP_CONTINUOUSLY);
  }
}
