package com.fenvitor.player.library.ui.engine.views.programs;

/**
 * Enums shared by the programs list classes.
 */
public class ProgramsEnums {

  /**
   * What the tabs of a programs list show. ProgramPagerAdapter maps the "content_type" attribute
   * ("all", "audio", "video") upper-cased onto these; TAB_CHANNEL is used with
   * show_channel_as_tab.
   */
  public enum ContentType {
    ALL,
    AUDIO,
    VIDEO,
    TAB_CHANNEL
  }

  private ProgramsEnums() {
  }
}
