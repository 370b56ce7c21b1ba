/*
 * Image helpers built on Glide: one warms the cache for a URL, the other downloads an image and
 * copies it into a public Pictures subfolder after a storage-write permission request. In
 * saveImage the permission callback starts an RxJava chain that downloads on the IO scheduler and
 * moves the cached file into the folder, with an extension chosen from its detected type. Back on
 * the main thread, the chain asks the media scanner to index the file and shows a success toast.
 * Any error in the chain, or a denied or failed permission request, ends in a failure toast.
 */
package com.mivetia.android.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.FileUtils;
import com.xiaomi.bn.utils.coreutils.PermissionUtils;
import com.xiaomi.bn.utils.coreutils.ToastUtils;
import com.xiaomi.bn.utils.logger.LogManager;
import com.mivetia.android.core.R;
import com.mivetia.android.core.utils.executor.ThreadSchedulers;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.util.List;

public class ImageUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only fetches into Glide's cache and displays nothing; the DATA strategy keeps the original
     * downloaded bytes, so a later load of the same URL can decode from disk.
     */
    public static void loadImageSized(String url, int width, int height) {
        AppMethodBeat.i(21452);
        if (PatchProxy.proxy(new Object[]{url, new Integer(width), new Integer(height)}, null, changeQuickRedirect, true, 7487, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21452);
            return;
        }
        Context context = AppContext.getContext();
        // Both sizes must be positive to limit decoding; otherwise Integer.MIN_VALUE, Glide's
        // original-size marker, is used. Example: 200x0 preloads at original size, while 200x150
        // preloads at 200x150.
        boolean finalLimitSize = width > 0 && height > 0;
        int finalWidth = finalLimitSize ? width : Integer.MIN_VALUE;
        int finalHeight = finalLimitSize ? height : Integer.MIN_VALUE;
        GlideHelper.getFromContext(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.DATA).load(url)
                .preload(finalWidth, finalHeight);
        AppMethodBeat.o(21452);
    }

    public static void saveImage(String imageUrl) {
        AppMethodBeat.i(21453);
        if (PatchProxy.proxy(new Object[]{imageUrl}, null, changeQuickRedirect, true, 7488, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21453);
            return;
        }
        // Built from the public Pictures directory plus a news subfolder; the callback below
        // captures it, so it is computed before the permission result arrives.
        String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "news";
        PermissionUtils.create(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRationaleHandler(ImageUtils::acceptPermission)
                .addResultCallback(new PermissionUtils.ResultCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onGranted() {
                        AppMethodBeat.i(21455);
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7493, new Class[0], Void.TYPE).isSupported) {
                            AppMethodBeat.o(21455);
                            return;
                        }
                        // The download blocks in fetchImageFile, which is why subscribeOn moves
                        // the first two maps onto the IO scheduler; observeOn then returns to the
                        // main thread for the broadcast and toasts. An exception from either map
                        // skips straight to logSaveError.
                        Observable.just(imageUrl)
                                .subscribeOn(ThreadSchedulers.getIoScheduler())
                                .map((Function<String, File>) extra -> fetchImageFile(imageUrl, extra))
                                .map((Function<File, File>) file -> moveImageToDir(saveDir, file))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((Consumer<File>) file -> scanMediaFile(file),
                                        (Consumer<Throwable>) throwable -> logSaveError(throwable));
                        AppMethodBeat.o(21455);
                    }

                    @Override
                    public void onResult(List<String> grantedList, List<String> deniedList, List<String> needsRationale) {
                        AppMethodBeat.i(21456);
                        if (PatchProxy.proxy(new Object[]{grantedList, deniedList, needsRationale}, this, changeQuickRedirect, false, 7494, new Class[]{List.class, List.class, List.class}, Void.TYPE).isSupported) {
                            AppMethodBeat.o(21456);
                            return;
                        }
                        ToastUtils.showToast(R.string.save_image_failed_hint);
                        LogManager.error("ImageUtils", "onDenied: saveImage failed. permission denied");
                        AppMethodBeat.o(21456);
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        AppMethodBeat.i(21457);
                        if (PatchProxy.proxy(new Object[]{deniedList}, this, changeQuickRedirect, false, 7495, new Class[]{List.class}, Void.TYPE).isSupported) {
                            AppMethodBeat.o(21457);
                            return;
                        }
                        ToastUtils.showToast(R.string.save_image_failed_hint);
                        LogManager.error("ImageUtils", "onDenied: saveImage failed. permission request error");
                        AppMethodBeat.o(21457);
                    }

                    private File fetchImageFile(String url, String extra) throws Throwable {
                        AppMethodBeat.i(21461);
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, extra}, null, changeQuickRedirect, true, 7499, new Class[]{String.class, String.class}, File.class);
                        if (result.isSupported) {
                            File file = (File) result.result;
                            AppMethodBeat.o(21461);
                            return file;
                        }
                        // submit().get() waits for Glide to download into its cache and returns
                        // that cached file; the second argument is the same URL that
                        // Observable.just emitted, and it is not read.
                        File file = GlideHelper.getFromContext(AppContext.getContext()).downloadOnly().load(url).submit().get();
                        AppMethodBeat.o(21461);
                        return file;
                    }

                    private File moveImageToDir(String saveDir, File imageFile) throws Throwable {
                        AppMethodBeat.i(21460);
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{saveDir, imageFile}, null, changeQuickRedirect, true, 7498, new Class[]{String.class, File.class}, File.class);
                        if (proxyResult.isSupported) {
                            File file = (File) proxyResult.result;
                            AppMethodBeat.o(21460);
                            return file;
                        }
                        // Only type 1 gets .gif; every other result, including unrecognised data,
                        // is saved as .jpg.
                        int fileType = ImageTypeDetector.detectImageType(imageFile);
                        String ext = fileType == 1 ? ".gif" : ".jpg";
                        // The Glide cache file name is reused, so saving the same URL twice
                        // targets the same destination name.
                        String destName = imageFile.getName() + ext;
                        File destFile = new File(saveDir, destName);

                        // A false result becomes an exception, so the chain reports failure
                        // through its error consumer instead of showing the success toast.
                        boolean result = FileUtils.moveFile(imageFile, destFile, () -> false);
                        if (!result) {
                            RuntimeException exception = new RuntimeException("saveImage moveFile error");
                            AppMethodBeat.o(21460);
                            throw exception;
                        }

                        AppMethodBeat.o(21460);
                        return destFile;
                    }

                    private void scanMediaFile(File destFile) throws Throwable {
                        AppMethodBeat.i(21459);
                        if (PatchProxy.proxy(new Object[]{destFile}, null, changeQuickRedirect, true, 7497, new Class[]{File.class}, Void.TYPE).isSupported) {
                            AppMethodBeat.o(21459);
                            return;
                        }
                        // The scan broadcast makes the moved copy visible to gallery apps, using
                        // its file URI.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile));
                        AppContext.getContext().sendBroadcast(scanIntent);
                        ToastUtils.showToast(R.string.save_image_success_hint);
                        AppMethodBeat.o(21459);
                    }

                    private void logSaveError(Throwable throwable) throws Throwable {
                        AppMethodBeat.i(21458);
                        if (PatchProxy.proxy(new Object[]{throwable}, null, changeQuickRedirect, true, 7496, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            AppMethodBeat.o(21458);
                            return;
                        }
                        ToastUtils.showToast(R.string.save_image_failed_hint);
                        throwable.printStackTrace();
                        AppMethodBeat.o(21458);
                    }
                })
                .request();
        AppMethodBeat.o(21453);
    }

    private static void acceptPermission(PermissionUtils.PermissionListener.PermissionRequest request) {
        AppMethodBeat.i(21454);
        if (PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 7492, new Class[]{PermissionUtils.PermissionListener.PermissionRequest.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21454);
            return;
        }
        // Passing true lets the permission request continue.
        request.onResult(true);
        AppMethodBeat.o(21454);
    }
}
