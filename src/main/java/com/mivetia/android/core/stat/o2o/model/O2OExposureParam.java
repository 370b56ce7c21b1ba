/*
 * Parameter object for one o2o exposure report, with field names such as stock_id and reach_time
 * kept in snake_case. An instance is first filled through O2OExposureParamBuilder and then
 * adjusted through its setters. Fields the builder cannot set, like type, style, quality,
 * item_thirdcategory and startTime, can only be given through those setters after build. clone
 * makes a shallow copy, so copies share the same feed_back map. The transient fields startTime,
 * originDuration and autoStart hold in-memory timing state that serializers honouring the keyword
 * leave out.
 */
package com.mivetia.android.core.stat.o2o.model;

import java.util.Map;

/**
 * o2o 上报的打点参数 内部字段     {@link O2OExposureParam#originDuration}
 * {@link O2OExposureParam#startTime} {@link O2OExposureParam#autoStart}
 */
public class O2OExposureParam implements Cloneable {
  private String originalUrl;//原始url txt
  private String stock_id;
  private int type;
  private long reach_time;
  private long duration;
  private int position;
  private String item_type;
  private String item_category;
  private String item_subcategory;
  /**
   * A raw Map; setFeed_back stores the caller's map reference, so later changes to that map show
   * up in this object and in any clone of it.
   */
  private Map feed_back;
  private String item_thirdcategory;
  private String trace_id;
  private String ext;
  /**
   * Transient fields are left out by serializers that honour the keyword; originDuration is kept
   * in milliseconds, see setOriginDuration.
   */
  private transient long startTime;
  private transient long originDuration;
  private transient boolean autoStart;
  private String path;
  private String eid;
  private String style;
  private String dislike_reason;
  private String cp;
  private String quality;

  /**
   * Copies all 18 builder fields; feed_back, dislike_reason, originDuration and autoStart are not
   * in the builder, so built objects start with null, 0 and false for them.
   */
  private O2OExposureParam(O2OExposureParamBuilder o2OExposureParamBuilder) {
    this.originalUrl = o2OExposureParamBuilder.originalUrl;
    this.stock_id = o2OExposureParamBuilder.stockId;
    this.type = o2OExposureParamBuilder.type;
    this.reach_time = o2OExposureParamBuilder.reachTime;
    this.duration = o2OExposureParamBuilder.duration;
    this.position = o2OExposureParamBuilder.position;
    this.item_type = o2OExposureParamBuilder.itemType;
    this.item_category = o2OExposureParamBuilder.itemCategory;
    this.item_subcategory = o2OExposureParamBuilder.itemSubcategory;
    this.item_thirdcategory = o2OExposureParamBuilder.itemThirdcategory;
    this.trace_id = o2OExposureParamBuilder.traceId;
    this.ext = o2OExposureParamBuilder.ext;
    this.startTime = o2OExposureParamBuilder.startTime;
    this.path = o2OExposureParamBuilder.path;
    this.eid = o2OExposureParamBuilder.eid;
    this.style = o2OExposureParamBuilder.style;
    this.cp = o2OExposureParamBuilder.cp;
    this.quality = o2OExposureParamBuilder.quality;
  }

  private O2OExposureParam() {
  }

  public String getOriginalUrl() {
    return originalUrl;
  }

  public void setOriginalUrl(String originalUrl) {
    this.originalUrl = originalUrl;
  }

  public String getStockId() {
    return stock_id;
  }

  public void setStockId(String stockId) {
    this.stock_id = stockId;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public long getReachTime() {
    return reach_time;
  }

  public void setReachTime(long reachTime) {
    this.reach_time = reachTime;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public String getItem_type() {
    return item_type;
  }

  public void setItem_type(String item_type) {
    this.item_type = item_type;
  }

  public String getItem_category() {
    return item_category;
  }

  public void setItem_category(String item_category) {
    this.item_category = item_category;
  }

  public String getTrace_id() {
    return trace_id;
  }

  public void setTrace_id(String trace_id) {
    this.trace_id = trace_id;
  }

  /**
   * There is no setter for ext on this class; its value only comes from
   * O2OExposureParamBuilder.setExt.
   */
  public String getExt() {
    return ext;
  }

  public String getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  public String getItem_subcategory() {
    return item_subcategory;
  }

  public void setItem_subcategory(String item_subcategory) {
    this.item_subcategory = item_subcategory;
  }

  public String getItem_thirdcategory() {
    return item_thirdcategory;
  }

  public void setItem_thirdcategory(String item_thirdcategory) {
    this.item_thirdcategory = item_thirdcategory;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getEid() {
    return eid;
  }

  public void setEid(String eid) {
    this.eid = eid;
  }

  @Override
  public Object clone() {
    // Object.clone copies fields one by one, so object fields such as the feed_back map are shared
    // with the original rather than duplicated.
    O2OExposureParam o2OExposureParam = null;
    try {
      o2OExposureParam = (O2OExposureParam) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    // When super.clone succeeds, the copy is returned; the empty string is returned only if the
    // exception path left the variable null.
    return o2OExposureParam == null ? "" : o2OExposureParam;
  }

  public long getOriginDuration() {
    return originDuration;
  }

  /**
   * The argument is in seconds but the stored value and getOriginDuration are in milliseconds:
   * setOriginDuration(5) stores 5000, so passing a getOriginDuration result back in multiplies it
   * by 1000 again.
   */
  public void setOriginDuration(long originDuration) {
    //秒转换为毫秒存储
    this.originDuration = originDuration * 1000;
  }

  public boolean isAutoStart() {
    return autoStart;
  }

  public void setAutoStart(boolean autoStart) {
    this.autoStart = autoStart;
  }

  public String getDislike_reason() {
    return dislike_reason;
  }

  public void setDislike_reason(String dislike_reason) {
    this.dislike_reason = dislike_reason;
  }

  public String getCp() {
    return cp;
  }

  public void setCp(String cp) {
    this.cp = cp;
  }

  public String getQuality() {
    return quality;
  }

  public void setQuality(String quality) {
    this.quality = quality;
  }

  public Map getFeed_back() {
    return feed_back;
  }

  /**
   * Keeps the passed map itself, not a copy.
   */
  public void setFeed_back(Map frontMap) {
    this.feed_back = frontMap;
  }

  /**
   * Every setter, with or without the "2" suffix, only stores its value and returns this, so calls
   * can be chained before build.
   */
  public static class O2OExposureParamBuilder {

    private String originalUrl;
    private String stockId;
    private int type;
    private long reachTime;
    private long duration;
    private int position;
    private String itemType;
    private String itemCategory;
    private String itemSubcategory;
    private String itemThirdcategory;
    private String traceId;
    private String ext;
    private long startTime;
    private String path;
    private String eid;
    private String style;
    private String cp;
    private String quality;

    public O2OExposureParamBuilder setOriginalUrl2(String originalUrl) {
      this.originalUrl = originalUrl;
      return this;
    }

    public O2OExposureParamBuilder setStockId2(String stockId) {
      this.stockId = stockId;
      return this;
    }

    public O2OExposureParamBuilder setReachTime2(long reachTime) {
      this.reachTime = reachTime;
      return this;
    }

    public O2OExposureParamBuilder setDuration2(long duration) {
      this.duration = duration;
      return this;
    }

    public O2OExposureParamBuilder setPosition2(int position) {
      this.position = position;
      return this;
    }

    public O2OExposureParamBuilder setItemType(String itemType) {
      this.itemType = itemType;
      return this;
    }

    public O2OExposureParamBuilder setItemCategory(String itemCategory) {
      this.itemCategory = itemCategory;
      return this;
    }

    public O2OExposureParamBuilder setItemSubcategory(String itemSubcategory) {
      this.itemSubcategory = itemSubcategory;
      return this;
    }

    public O2OExposureParamBuilder setTraceId(String traceId) {
      this.traceId = traceId;
      return this;
    }

    public O2OExposureParamBuilder setExt(String ext) {
      this.ext = ext;
      return this;
    }

    public O2OExposureParamBuilder setEid2(String eid) {
      this.eid = eid;
      return this;
    }

    public O2OExposureParamBuilder setPath2(String path) {
      this.path = path;
      return this;
    }

    public O2OExposureParamBuilder setCp2(String cp) {
      this.cp = cp;
      return this;
    }

    /**
     * Each call creates a new O2OExposureParam from the current builder values; type, style,
     * quality, itemThirdcategory and startTime have no builder setter and arrive as 0 or null.
     */
    public O2OExposureParam build() {
      return new O2OExposureParam(this);
    }
  }
}
