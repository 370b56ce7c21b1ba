/*
 * Holds one batch of exposure events together with the user id and session id they belong to. Each
 * event is made through ExposureEventBuilder, whose build passes the builder to a private
 * constructor that copies every builder field into the new event. The builder only offers setters
 * for stock id, position and item type. Its other fields, such as type, duration, startTime,
 * status and reachTime, reach the event as zero or null. After building, only duration, startTime
 * and status can still be changed, through the event's own setters.
 */
package com.mivetia.android.core.stat.o2o.model;

import java.util.List;

public class ExposureBatch {

  private List<ExposureEvent> events;
  private String userId;
  private String sessionId;

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public List<ExposureEvent> getEvents() {
    return events;
  }

  public void setEvents(List<ExposureEvent> events) {
    this.events = events;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public static class ExposureEvent {

    private String stockId;
    private int type;
    private int position;
    private int index;
    private int subtype;
    private long duration;
    private long startTime;
    private long reachTime;
    private int status;
    private String itemType;
    /**
     * Marked transient, so Java serialization and serializers that honour the keyword leave this
     * field out.
     */
    private transient long originDuration;

    /**
     * Private, so events are only created through ExposureEventBuilder.build; fields the builder
     * cannot set arrive here as 0 or null.
     */
    private ExposureEvent(ExposureEventBuilder builder) {
      this.reachTime = builder.reachTime;
      this.stockId = builder.stockId;
      this.type = builder.type;
      this.duration = builder.duration;
      this.startTime = builder.startTime;
      this.status = builder.status;
      this.position = builder.position;
      this.originDuration = builder.originDuration;
      this.itemType = builder.itemType;
      this.subtype = builder.subtype;
      this.index = builder.index;
    }


    public String getStockId() {
      return stockId;
    }


    public void setDuration(long duration) {
      this.duration = duration;
    }

    public void setStartTime(long startTime) {
      this.startTime = startTime;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    /**
     * Status 1 is the only value counted as active; a freshly built event has status 0 and stays
     * inactive until setStatus(1) is called.
     */
    public boolean isActive() {
      return status == 1;
    }

    /**
     * Zero stands for "not started"; every built event starts here at 0 because the builder has no
     * start-time setter.
     */
    public boolean hasStartTime() {
      return startTime != 0;
    }

    public static class ExposureEventBuilder {

      private long reachTime;
      private String stockId;
      private int type;
      private long duration;
      private long startTime;
      private int status;
      private int position;
      private long originDuration;
      private String itemType;
      private int subtype;
      private int index;

      public ExposureEventBuilder setStockId(String stockId) {
        this.stockId = stockId;
        return this;
      }

      public ExposureEventBuilder setPosition(int position) {
        this.position = position;
        return this;
      }

      public ExposureEventBuilder setItemType(String itemType) {
        this.itemType = itemType;
        return this;
      }

      /**
       * Each call returns a new event, so one builder can produce several events and later builder
       * changes do not touch events already built.
       */
      public ExposureEvent build() {
        return new ExposureEvent(this);
      }
    }
  }
}
