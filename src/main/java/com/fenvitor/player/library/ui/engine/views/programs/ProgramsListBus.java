package com.fenvitor.player.library.ui.engine.views.programs;

import com.fenvitor.playerlibrary.model.Channel;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Bus for programs list events, such as a tap on a channel row ("program_channel"), which
 * ProgramsList answers by opening a ProgramChannelView.
 */
public class ProgramsListBus {

  private static final ProgramsListBus instance = new ProgramsListBus();

  private final PublishSubject<Event> subject = PublishSubject.create();

  public static ProgramsListBus getInstance() {
    return instance;
  }

  public void post(final Event event) {
    subject.onNext(event);
  }

  public Observable<Event> observe() {
    return subject;
  }

  /** typename names the component to open, channel its subject. */
  public static class Event {
    public final String typename;
    public final Channel channel;

    public Event(final String typename, final Channel channel) {
      this.typename = typename;
      this.channel = channel;
    }
  }
}
