/*
 * Keeps a record, per action type and page path, of which items have already been reported, and
 * sends reach-tracking requests only for items not yet recorded. An item goes from reportParam or
 * reportParams through isReportable, which checks the matching in-memory cache. It then goes
 * through buildTrackParams and reportExposure, which records the key and sends the request on the
 * IO scheduler. Each of the six known types (1, 2, 14, 4, 8, 9) has its own cache map, loaded
 * lazily from a JSON file under o2o_history the first time it is used, and rewritten in full after
 * every new record. A lazily created random session id is also held here.
 */
package com.mivetia.android.core.stat.o2o;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaomi.bn.utils.base.LimitedList;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.FileUtils;
import com.xiaomi.bn.utils.coreutils.JsonUtils;
import com.mivetia.android.core.CoreFlags;
import com.mivetia.android.core.stat.o2o.model.O2OExposureParam;
import com.mivetia.android.core.stat.o2o.reach.ReachTrackApi;
import com.mivetia.android.core.utils.executor.ThreadSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class O2OReporter {
    private static String tag = "";  

    /**
     * One flag per cache; once set, the matching ensure*Loaded method no longer reads the history
     * file, so the in-memory map is the source of truth for the rest of the process.
     */
    private static boolean exposureLoaded = false;
    private static boolean clickLoaded = false;
    private static boolean videoStartLoaded = false;
    private static boolean supportLoaded = false;
    private static boolean collectLoaded = false;
    private static boolean shareLoaded = false;
    private static long lastUpdateTime = 0L;
    /**
     * Each map goes from page path to the recent keys (trace_id followed by stockId) recorded for
     * that path. These initial empty maps are replaced by the file contents on first use.
     */
    private static Map<String, LimitedList<String>> exposureCache = new ConcurrentHashMap<>();
    private static Map<String, LimitedList<String>> clickCache = new ConcurrentHashMap<>();
    private static Map<String, LimitedList<String>> videoStartCache = new ConcurrentHashMap<>();
    private static Map<String, LimitedList<String>> supportCache = new ConcurrentHashMap<>();
    private static Map<String, LimitedList<String>> collectCache = new ConcurrentHashMap<>();
    private static Map<String, LimitedList<String>> shareCache = new ConcurrentHashMap<>();
    /**
     * Resolved from the app's internal files directory when the class is initialised, so
     * AppContext must already hold a context by then.
     */
    private static File historyDir = new File(AppContext.getContext().getFilesDir(), "o2o_history");
    /**
     * Empty means no session yet; getSessionId treats the empty string as the signal to create
     * one.
     */
    private static String sessionId = "";
    private static long sessionTime = 0L;

    // 曝光上报：更新缓存并提交曝光上报请求
    public static void reportExposure(O2OExposureParam param, Map<String, String> extraParams) {
        // In debug builds nothing is recorded or sent, so the caches and history files stay
        // unchanged.
        if (CoreFlags.debugEnabled) { // 调试模式下直接跳过
            return; // 不执行任何上报
        }
        // Recording happens in doOnNext before the network call. The key is therefore stored even
        // if the request later fails, and that item will not pass isReportable again.
        Observable.just(param) // 按顺序处理曝光
                .doOnNext(item -> recordExposure(item)) // 先写入缓存
                .<String>flatMap(item -> reportReach(extraParams, item)) // 再上报曝光
                .subscribeOn(ThreadSchedulers.getIoScheduler()) // IO 线程处理
                .subscribe(s -> onReported(s), Throwable::printStackTrace); // 完成回调，异常打印
    }

    /**
     * Builds the request from the prepared parameter map only; the returned source is merged into
     * reportExposure's stream by flatMap.
     */
    private static ObservableSource<String> reportReach(Map<String, String> extraParams, O2OExposureParam param) throws Throwable { // 调用投放上报接口
        return ReachTrackApi.create().reachTrack(extraParams); // 返回上报任务
    }

    /**
     * Wraps a single item so that it goes through the same duplicate check and reporting path as a
     * batch.
     */
    public static void reportParam(String path, String eid, O2OExposureParam param) { // 单条上报入口
        List<O2OExposureParam> params = new ArrayList<>(); // 构建单条列表
        params.add(param); // 加入列表
        reportParams(path, eid, params); // 复用批量逻辑
    }

    /**
     * Items are checked one by one against the path given here. Each item that passes starts its
     * own reportExposure stream, so items in a batch are sent independently.
     */
    public static void reportParams(String path, String eid, List<O2OExposureParam> list) { // 批量上报入口
        Observable.fromIterable(list) // 将列表转为流
                .subscribeOn(ThreadSchedulers.getIoScheduler()) // IO 线程处理
                .filter(param -> checkReportable(path, param)) // 过滤可上报的数据
                .subscribe(param -> reportSingle(path, eid, param), Throwable::printStackTrace); // 逐条上报并打印异常
    }

    private static boolean checkReportable(String path, O2OExposureParam param) throws Throwable { // 判断是否需要上报
        return isReportable(path, param); // 调用判断逻辑
    }

    private static void reportSingle(String path, String eid, O2OExposureParam param) throws Throwable { // 构建参数并上报单条数据
        Map<String, String> trackParams = buildTrackParams(path, eid, param); // 构建上报参数
        reportExposure(param, trackParams); // 提交上报
    }

    /**
     * For a known type, reports only when the path/key pair is absent from that type's cache;
     * isRecorded also counts an empty path or stockId as recorded, so such items are dropped. For
     * example, type 2 with path "feed", trace "t1" and stock "s9" is reported unless
     * clickCache["feed"] already contains "t1s9".
     */
    private static boolean isReportable(String path, O2OExposureParam param) { // 校验是否需要上报的入口
        int type = param.getType(); // 读取曝光类型
        if (type == 1) { // 曝光类型
            ensureExposureLoaded(); // 确保曝光缓存已加载
            return !isRecorded(path, param.getTrace_id(), param.getStockId(), exposureCache); // 未记录则需要上报
        }
        if (type == 2) { // 点击类型
            ensureClickLoaded(); // 确保点击缓存已加载
            return !isRecorded(path, param.getTrace_id(), param.getStockId(), clickCache); // 未记录则需要上报
        }
        if (type == 14) { // 视频开始播放
            ensureVideoStartLoaded(); // 确保视频缓存已加载
            return !isRecorded(path, param.getTrace_id(), param.getStockId(), videoStartCache); // 未记录则需要上报
        }
        if (type == 4) { // 点赞/支持类型
            ensureSupportLoaded(); // 确保支持缓存已加载
            return !isRecorded(path, param.getTrace_id(), param.getStockId(), supportCache); // 未记录则需要上报
        }
        if (type == 8) { // 收藏类型
            ensureCollectLoaded(); // 确保收藏缓存已加载
            return !isRecorded(path, param.getTrace_id(), param.getStockId(), collectCache); // 未记录则需要上报
        }
        if (type == 9) { // 分享类型
            ensureShareLoaded(); // 确保分享缓存已加载
            return !isRecorded(path, param.getTrace_id(), param.getStockId(), shareCache); // 未记录则需要上报
        }
        // Unknown types are always reported, and recordExposure never stores them, so they are
        // sent every time.
        return true; // 其它类型默认上报
    }

    /**
     * Uses the path stored on the param itself, not the path argument given to reportParams, so
     * both should agree for the duplicate check to find the key later.
     */
    private static void recordExposure(O2OExposureParam param) { // 曝光入缓存的入口
        String path = param.getPath(); // 路径
        if (TextUtils.isEmpty(path)) { // 路径为空直接返回
            return;
        }
        // Unknown types have no cache or file, so nothing is stored for them.
        if (isUnknownType(param.getType())) { // 未知类型跳过
            return;
        }
        boolean addedExposure = false; // 曝光缓存标记
        boolean addedClick = false; // 点击缓存标记
        boolean addedVideo = false; // 视频开始缓存标记
        boolean addedSupport = false; // 点赞缓存标记
        boolean addedCollect = false; // 收藏缓存标记
        boolean addedShare = false; // 分享缓存标记
        // Only a fallback; with unknown types filtered out above, one of the branches below always
        // replaces it.
        Map<String, LimitedList<String>> targetCache = exposureCache; // 默认写入曝光缓存
        int type = param.getType(); // 读取曝光类型
        if (type == 1) { // 曝光类型
            ensureExposureLoaded(); // 确保曝光缓存已加载
            targetCache = exposureCache; // 选择曝光缓存
            addedExposure = true; // 标记需要保存曝光缓存
        } else if (type == 2) { // 点击类型
            ensureClickLoaded(); // 确保点击缓存已加载
            targetCache = clickCache; // 选择点击缓存
            addedClick = true; // 标记需要保存点击缓存
        } else if (type == 14) { // 视频开始播放
            ensureVideoStartLoaded(); // 确保视频缓存已加载
            targetCache = videoStartCache; // 选择视频缓存
            addedVideo = true; // 标记需要保存视频缓存
        } else if (type == 4) { // 点赞/支持类型
            ensureSupportLoaded(); // 确保支持缓存已加载
            targetCache = supportCache; // 选择支持缓存
            addedSupport = true; // 标记需要保存支持缓存
        } else if (type == 8) { // 收藏类型
            ensureCollectLoaded(); // 确保收藏缓存已加载
            targetCache = collectCache; // 选择收藏缓存
            addedCollect = true; // 标记需要保存收藏缓存
        } else if (type == 9) { // 分享类型
            ensureShareLoaded(); // 确保分享缓存已加载
            targetCache = shareCache; // 选择分享缓存
            addedShare = true; // 标记需要保存分享缓存
        }
        // The flush lambda runs later on another thread and Java lets lambdas capture only
        // effectively final locals, hence these copies of values assigned in the branches.
        Map<String, LimitedList<String>> targetCacheFinal = targetCache; // 最终目标缓存
        boolean addedExposureFinal = addedExposure; // lambda捕获的最终标记
        boolean addedClickFinal = addedClick; // lambda捕获的最终标记
        boolean addedVideoFinal = addedVideo; // lambda捕获的最终标记
        boolean addedSupportFinal = addedSupport; // lambda捕获的最终标记
        boolean addedCollectFinal = addedCollect; // lambda捕获的最终标记
        boolean addedShareFinal = addedShare; // lambda捕获的最终标记
        LimitedList<String> cacheList = targetCacheFinal.get(path); // 根据路径取缓存列表
        // First record for a path creates its list with a capacity argument of 50.
        if (cacheList == null) { // 缓存不存在则创建
            cacheList = new LimitedList<>(50); // 创建容量 50 的缓存列表
            targetCacheFinal.put(path, cacheList); // 放入缓存映射
        }
        // Same key format as isRecorded: trace "t1" and stock "s9" give "t1s9"; an empty trace_id
        // gives just "s9". An empty stockId is still stored here, although isRecorded never looks
        // such a key up.
        StringBuilder keyBuilder = new StringBuilder(); // 构建缓存 key
        if (!TextUtils.isEmpty(param.getTrace_id())) { // trace_id 非空则附加
            keyBuilder.append(param.getTrace_id()); // 拼接 trace_id
        }
        if (!TextUtils.isEmpty(param.getStockId())) { // stockId 非空则附加
            keyBuilder.append(param.getStockId()); // 拼接 stockId
        }
        cacheList.add(keyBuilder.toString()); // 写入缓存
        // Writing is moved off the calling thread; only the file of the type chosen above is
        // rewritten.
        ThreadSchedulers.getIoScheduler().scheduleDirect(() -> flushCaches(addedExposureFinal, addedClickFinal, addedVideoFinal, addedSupportFinal, addedCollectFinal, addedShareFinal)); // 提交写入任务到IO线程
    }

    /**
     * Each true flag rewrites that type's whole map to its file; at most one flag is true per call
     * from recordExposure.
     */
    private static void flushCaches(boolean addedExposure, boolean addedClick, boolean addedVideo, boolean addedSupport, boolean addedCollect, boolean addedShare) { // IO 线程持久化缓存
        if (addedExposure) { // 保存曝光缓存
            saveCache(exposureHistoryFile(), exposureCache); // 写曝光历史文件
        }
        if (addedClick) { // 保存点击缓存
            saveCache(clickHistoryFile(), clickCache); // 写点击历史文件
        }
        if (addedVideo) { // 保存视频缓存
            saveCache(videoStartHistoryFile(), videoStartCache); // 写视频历史文件
        }
        if (addedSupport) { // 保存支持缓存
            saveCache(supportHistoryFile(), supportCache); // 写支持历史文件
        }
        if (addedCollect) { // 保存收藏缓存
            saveCache(collectHistoryFile(), collectCache); // 写收藏历史文件
        }
        if (addedShare) { // 保存分享缓存
            saveCache(shareHistoryFile(), shareCache); // 写分享历史文件
        }
    }

    /**
     * Must run before the cache is read or written, because it replaces the field with the map
     * read from disk; anything put into the earlier map would be lost.
     */
    private static void ensureExposureLoaded() { // 延迟加载曝光缓存
        if (!exposureLoaded) { // 未加载则读取
            exposureCache = readExposureHistory(); // 从文件加载曝光缓存
            exposureLoaded = true; // 标记已加载
        }
    }

    /**
     * Same lazy load as the exposure cache, for type 2.
     */
    private static void ensureClickLoaded() { // 延迟加载点击缓存
        if (!clickLoaded) { // 未加载则读取
            clickCache = readClickHistory(); // 从文件加载点击缓存
            clickLoaded = true; // 标记已加载
        }
    }

    /**
     * Same lazy load, for type 14.
     */
    private static void ensureVideoStartLoaded() { // 延迟加载视频缓存
        if (!videoStartLoaded) { // 未加载则读取
            videoStartCache = readVideoStartHistory(); // 从文件加载视频缓存
            videoStartLoaded = true; // 标记已加载
        }
    }

    /**
     * Same lazy load, for type 4.
     */
    private static void ensureSupportLoaded() { // 延迟加载点赞缓存
        if (!supportLoaded) { // 未加载则读取
            supportCache = readSupportHistory(); // 从文件加载点赞缓存
            supportLoaded = true; // 标记已加载
        }
    }

    /**
     * Same lazy load, for type 8.
     */
    private static void ensureCollectLoaded() { // 延迟加载收藏缓存
        if (!collectLoaded) { // 未加载则读取
            collectCache = readCollectHistory(); // 从文件加载收藏缓存
            collectLoaded = true; // 标记已加载
        }
    }

    /**
     * Same lazy load, for type 9.
     */
    private static void ensureShareLoaded() { // 延迟加载分享缓存
        if (!shareLoaded) { // 未加载则读取
            shareCache = readShareHistory(); // 从文件加载分享缓存
            shareLoaded = true; // 标记已加载
        }
    }

    /**
     * Synchronised on the class, so flushes scheduled from several records write their files one
     * at a time rather than at the same time.
     */
    private static synchronized void saveCache(File file, Map<String, LimitedList<String>> cache) { // 持久化缓存到文件
        FileUtils.writeFileFromString(file, JsonUtils.toJson((Object) cache)); // 序列化并写入文件
    }

    private static Map<String, LimitedList<String>> readExposureHistory() { // 读取曝光历史
        return readHistory(exposureHistoryFile()); // 从曝光文件读取
    }

    private static Map<String, LimitedList<String>> readClickHistory() { // 读取点击历史
        return readHistory(clickHistoryFile()); // 从点击文件读取
    }

    private static Map<String, LimitedList<String>> readVideoStartHistory() { // 读取视频开始历史
        return readHistory(videoStartHistoryFile()); // 从视频文件读取
    }

    private static Map<String, LimitedList<String>> readSupportHistory() { // 读取点赞历史
        return readHistory(supportHistoryFile()); // 从支持文件读取
    }

    private static Map<String, LimitedList<String>> readCollectHistory() { // 读取收藏历史
        return readHistory(collectHistoryFile()); // 从收藏文件读取
    }

    private static Map<String, LimitedList<String>> readShareHistory() { // 读取分享历史
        return readHistory(shareHistoryFile()); // 从分享文件读取
    }

    /**
     * An empty or missing file, or JSON that parses to null, gives a fresh ConcurrentHashMap.
     * Otherwise the map returned by the JSON parser is used as is.
     */
    private static Map<String, LimitedList<String>> readHistory(File file) { // 通用读取历史缓存
        String content = FileUtils.readFileToString(file); // 读取文件内容
        if (TextUtils.isEmpty(content)) { // 内容为空返回空Map
            return new ConcurrentHashMap<>(); // 返回空的线程安全Map
        }
        // The anonymous TypeToken keeps the generic type, so the values are parsed as LimitedList
        // of strings and not as generic lists.
        Map cacheMap = (Map)JsonUtils.fromJson(content, new TypeToken<Map<String, LimitedList<String>>>(){}.getType()); // 反序列化缓存Map
        if (cacheMap == null) { // 解析失败则返回空Map
            cacheMap = new ConcurrentHashMap<>(); // 新建线程安全Map
        }
        return cacheMap; // 返回缓存Map
    }

    private static File exposureHistoryFile() { // 曝光历史文件
        return historyFile("exposure_history"); // 生成曝光历史文件
    }

    private static File clickHistoryFile() { // 点击历史文件
        return historyFile("click_history"); // 生成点击历史文件
    }

    private static File videoStartHistoryFile() { // 视频开始历史文件
        return historyFile("video_start_history"); // 生成视频历史文件
    }

    private static File supportHistoryFile() { // 点赞历史文件
        return historyFile("support_history"); // 生成点赞历史文件
    }

    private static File collectHistoryFile() { // 收藏历史文件
        return historyFile("collect_history"); // 生成收藏历史文件
    }

    private static File shareHistoryFile() { // 分享历史文件
        return historyFile("share_history"); // 生成分享历史文件
    }

    /**
     * All six history files sit directly in historyDir, one fixed name per type.
     */
    private static File historyFile(String name) { // 构建历史文件路径
        return new File(historyDir, name); // 拼接目录与文件名
    }

    /**
     * Must list the same six types as the branches in isReportable and recordExposure; a type
     * added to one place only would be reported but never recorded, or the reverse.
     */
    private static boolean isUnknownType(int type) { // 未知类型判定
        return type != 1 && type != 2 && type != 14 && type != 4 && type != 8 && type != 9; // 类型不在已知集合则视为未知
    }

    /**
     * Success callback for the request; the emitted value is not used.
     */
    private static void onReported(String s) throws Throwable {
    }

    /**
     * Public, so callers can prepare the same parameter map themselves. Text fields are added only
     * when non-empty, while ext and feed_back are added when non-null.
     */
    public static Map<String,String> buildTrackParams(String path, String eid, O2OExposureParam param) {
        Map<String, String> paramMap = new HashMap<>(); // 构建参数Map
        if (!TextUtils.isEmpty(path)) { // 路径非空则写 path
            paramMap.put("path", path); // 保存路径
        }
        if (!TextUtils.isEmpty(eid)) { // eid 非空则写 eid
            paramMap.put("eid", eid); // 保存eid
        }
        if (!TextUtils.isEmpty(param.getOriginalUrl())) { // originalUrl 非空则写入
            paramMap.put("originalUrl", param.getOriginalUrl()); // 保存originalUrl
        }
        if (!TextUtils.isEmpty(param.getStockId())) { // stockId 非空则写入
            paramMap.put("stock_id", param.getStockId()); // 保存stock_id
        }
        // These four numeric fields are always sent, as decimal strings, even when zero.
        paramMap.put("type", String.valueOf(param.getType())); // 写入曝光类型
        paramMap.put("reach_time", String.valueOf(param.getReachTime())); // 写入曝光时间戳
        paramMap.put("duration", String.valueOf(param.getDuration())); // 写入停留时长
        paramMap.put("position", String.valueOf(param.getPosition())); // 写入位置信息
        if (!TextUtils.isEmpty(param.getItem_type())) { // item_type 非空则写入
            paramMap.put("item_type", param.getItem_type()); // 保存item_type
        }
        if (!TextUtils.isEmpty(param.getStyle())) { // style 非空则写入
            paramMap.put("style", param.getStyle()); // 保存style
        }
        if (!TextUtils.isEmpty(param.getItem_category())) { // item_category 非空则写入
            paramMap.put("item_category", param.getItem_category()); // 保存item_category
        }
        if (!TextUtils.isEmpty(param.getItem_subcategory())) { // item_subcategory 非空则写入
            paramMap.put("item_subcategory", param.getItem_subcategory()); // 保存item_subcategory
        }
        if (!TextUtils.isEmpty(param.getItem_thirdcategory())) { // item_thirdcategory 非空则写入
            paramMap.put("item_thirdcategory", param.getItem_thirdcategory()); // 保存item_thirdcategory
        }
        if (!TextUtils.isEmpty(param.getTrace_id())) { // trace_id 非空则写入
            paramMap.put("trace_id", param.getTrace_id()); // 保存trace_id
        }
        if (param.getExt() != null) { // ext 非空则写入
            paramMap.put("ext", param.getExt()); // 保存ext
        }
        if (param.getFeed_back() != null) { // feed_back 非空则写入
            // feed_back is an object, so it is sent as its JSON text.
            paramMap.put("feed_back", JsonUtils.toJson(param.getFeed_back())); // 序列化后保存feed_back
        }
        if (!TextUtils.isEmpty(param.getCp())) { // cp 非空则写入
            paramMap.put("cp", param.getCp()); // 保存cp
        }
        return paramMap;
    }

    /**
     * The cache map argument is the per-path map of one type. It returns true, meaning that no
     * report is needed, when that map is null or when path or stockId is empty.
     */
    private static boolean isRecorded(String path, String traceId, String stockId, Map<String, LimitedList<String>> cacheList) { // 判断缓存中是否已记录
        if (cacheList == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(stockId)) { // 参数缺失时视为已记录
            return true; // 视为已记录避免重复上报
        }
        StringBuilder builder = new StringBuilder(); // 拼接缓存 key
        if (!TextUtils.isEmpty(traceId)) { // trace_id 非空则拼接
            builder.append(traceId); // 拼接 trace_id
        }
        if (!TextUtils.isEmpty(stockId)) { // stockId 非空则拼接
            builder.append(stockId); // 拼接 stockId
        }
        // Rebuilds the same key as recordExposure and checks it only within the list for this
        // path; the same key under another path does not count.
        return cacheList.containsKey(path) && cacheList.get(path) != null && cacheList.get(path).contains(builder.toString()); // 判断缓存是否包含该 key
    }

    /**
     * Created lazily; the first call, or the first call after clearSessionId, makes a new id and
     * resets sessionTime to the current time.
     */
    public static String getSessionId() { // 获取或生成 sessionId
        if (TextUtils.isEmpty(sessionId)) { // sessionId 为空时生成新值
            sessionId = randomHex(32); // 生成32位随机 sessionId
            sessionTime = System.currentTimeMillis(); // 记录时间戳
            onSessionCreated(); // 触发会话创建回调
        }
        return sessionId; // 返回当前 sessionId
    }

    private static void onSessionCreated() { // 会话创建后的回调
    }

    /**
     * Does not touch sessionTime; the next getSessionId call replaces it along with the id.
     */
    public static void clearSessionId() { // 清空 sessionId
        sessionId = ""; // 重置 sessionId
    }

    public static void setSessionTime(long time) { // 设置 sessionTime
        sessionTime = time; // 写入会话时间戳
    }

    /**
     * Each character comes from nextInt(16), a value from 0 to 15 written in hex, so a draw of 10
     * adds "a". A length of 32 gives 32 lowercase hex characters. The catch returns "", which
     * getSessionId treats as "no session".
     */
    private static String randomHex(int len) { // 生成指定长度的十六进制字符串
        try {
            StringBuilder builder = new StringBuilder(); // 构建结果字符串
            for (int i = 0; i < len; i++) { // 按目标长度循环
                builder.append(Integer.toHexString(new Random().nextInt(16))); // 追加随机十六进制
            }
            return builder.toString().toLowerCase(); // 返回小写结果
        } catch (Exception e) { // 捕获异常
            e.printStackTrace(); // 输出异常栈
            return ""; // 返回空字符串
        }
    }
}
