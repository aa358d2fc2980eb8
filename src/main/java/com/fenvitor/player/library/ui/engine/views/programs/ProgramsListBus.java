package com.fenvitor.player.library.ui.engine.views.programs;

import com.fenvitor.playerlibrary.model.Channel;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Bus for programs list events, for example a tap on a channel row ("program_channel"), which
 * ProgramsList answers by opening a ProgramChannelView.
 */
public class ProgramsListBus {

  private static ProgramsListBus instance;

  private final Subject<Event, Event> subject = new SerializedSubject<>(PublishSubject.<Event>create());

  public static synchronized ProgramsListBus getInstance() {
    if (instance == null) {
      instance = new ProgramsListBus();
    }
    return instance;
  }

  private ProgramsListBus() {
  }

  public void post(final Event event) {
    subject.onNext(event);
  }

  public Observable<Event> observe() {
    return subject.asObservable();
  }

  /**
   * One programs list event: typename names the component to open, channel is its subject.
   */
  public static class Event {
    public final String typename;
    public final Channel channel;

    public Event(final String typename, final Channel channel) {
      this.typename = typename;
      this.channel = channel;
    }

    @Override public String toString() {
      return "Event{" + typename + ", " + (channel == null ? null : channel.getId()) + "}";
    }
  }
}
