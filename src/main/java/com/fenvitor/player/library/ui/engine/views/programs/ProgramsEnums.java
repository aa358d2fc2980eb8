package com.fenvitor.player.library.ui.engine.views.programs;

/** Enums of the programs list. */
public class ProgramsEnums {

  /** What the tabs show: the "content_type" attribute upper-cased, or TAB_CHANNEL with show_channel_as_tab. */
  public enum ContentType {
    ALL,
    AUDIO,
    VIDEO,
    TAB_CHANNEL
  }
}
