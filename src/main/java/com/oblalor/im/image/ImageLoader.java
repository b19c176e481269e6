/*
 * Downloads the voice and picture files of chat messages on a fixed pool of three threads and
 * keeps them under the sound and pic directories of external storage. submit wraps a message in a
 * DownloadTask, which builds the full URL, picks the local file, reuses a valid cached file or
 * downloads it, then updates the message state and its database row before calling the
 * DownloadListener on the pool thread. loadPicture tags the ImageView with its ImageTask and runs
 * a ViewImageLoader, which hands the task to ImageManager and becomes that task's callback. On
 * success or error it updates the database and posts an ImageSetter or ImageFailure to the main
 * thread. The view tag is the shared state those runnables check, so a result that arrives after
 * the view was reused is dropped.
 */
package com.oblalor.im.image;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.PicMessage;
import com.oblalor.im.msg.data.VoiceMessage;
import com.oblalor.im.msg.view.ChatPictureView;
import com.oblalor.im.util.PhotoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 图片下载。
 * 
 * 图片存放在本地，具体路径在 {@link #picDir}中
 *
 */
public final class ImageLoader {
    
    /**
     * soundDir and picDir are built from this value once, when the class is initialised, so
     * assigning storageRoot later does not move them.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory() + "/";

    /** 语音文件目录。 */
    private static final String soundDir = storageRoot + "chatapp/im/load/sound/";

    /**
     * Picture files are named from a hash of the full URL plus ".jpeg", so the same URL always
     * maps to the same file and that file serves as the cache.
     */
    public static final String picDir = storageRoot + "chatapp/im/load/pic/";

    /**
     * 下载任务线程池。
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 10,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * 
     * 下载监听。
     * <p/>
     * 
     * 文件下载完毕或失败都会被通知。
     * <p/>
     * 
     * 回调都发生在线程池中。
     * <p/>
     * 
     */
    public interface DownloadListener {
        
        /**
         * result is the absolute path of the local file; both callbacks run on a pool thread, not
         * on the main thread.
         */
        void onComplete(String result, ChatMessage message);

        void onFailed(ChatMessage message);
    }

    /**
     * 
     * 提交下载任务到线程池中。
     * <p/>
     * 
     * 将消息推至线程池下载，与聊天上下文无关。
     * <p/>
     * 
     * 消息必须包含URL地址。
     * <p/>
     * 
     * 回调{@link DownloadListener}。
     * 
     * @param message
     *            任务消息，包含URL。
     * @param l
     *            下载回调。
     */
    public static void submit(ChatMessage message, DownloadListener l) {
        // The executor's queue is an unbounded LinkedBlockingQueue, so tasks beyond the three
        // running ones wait in line instead of being rejected.
        executor.execute(new DownloadTask(message, l));
    }

    /**
     * 
     * 下载。
     * <p/>
     * 
     * 下载会占用{@link ImageManager}队列。
     * 
     * @param message 消息。
     * @param pictureHolder 包含{@link ImageView}
     * @param callback 下载完成回调。
     */
    public static void loadPicture(PicMessage message, ChatPictureView pictureHolder,
            ImageTask callback) {
        // The tag is set before the task is scheduled, so a result can never arrive before it. A
        // later loadPicture on the same view replaces the tag, and the earlier loader's
        // isCurrentRequest then returns false.
        pictureHolder.pictureView.setTag(R.id.tag_id_image_lazyload, callback);
        executor.execute(new ViewImageLoader(message, pictureHolder, callback));
    }

    /**
     * 绑定到{@link ChatPictureView}的图片下载任务。
     */
    public static final class ViewImageLoader implements ImageManager.ImageCallback, Runnable {
        
        /**
         * Taken from the holder when the loader is built. isCurrentRequest compares against this
         * view's tag, and ImageSetter draws into it.
         */
        ImageView imageView;

        ChatPictureView holder;

        /**
         * The same ImageTask object that loadPicture stored in the view tag, which lets
         * isCurrentRequest compare the two by equals.
         */
        private ImageTask request;

        private PicMessage message;

        /**
         * 
         * 初始化下载。
         *
         * @param message 要下载的消息，包含URL。
         * @param pictureHolder 包含{@link ImageView}
         * @param callback 回调。
         */
        public ViewImageLoader(PicMessage message, ChatPictureView pictureHolder,
                ImageTask callback) {
            this.message = message;
            this.imageView = pictureHolder.pictureView;
            this.holder = pictureHolder;
            this.request = callback;
            // Registers this loader as the task's callback, so ImageManager reports the result
            // through onSuccess or onError.
            this.request.callback = this;
        }

        /**
         * 压入{@link ImageManager}队列等待下载。
         */
        @Override
        public void run() {
            // Only hands the task to ImageManager, so the pool thread is released at once. The
            // download itself and the later callbacks come from ImageManager.
            ImageManager.getInstance().resolveTask(request);
        }

        /**
         * 下载请求是否与请求容器内的{@link ImageView}的当前绑定的请求一致。
         * <p/>
         * 
         * 没有{@link ImageView}时视为一致。
         * 
         * @return true或false。
         */
        public boolean isCurrentRequest() {
            // With no view there is nothing to compare against, so the result is always applied.
            if (imageView == null) {
                return true;
            }
            // Example: a recycled row first loads message A and then message B. The tag now holds
            // B's task, so A's loader returns false and its bitmap or failure state is not shown.
            return this.request.equals(imageView.getTag(R.id.tag_id_image_lazyload));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onSuccess(Bitmap bitmap, ImageTask imageTask) {
            // The local file path comes from the finished task, not from this loader.
            String path = imageTask.getLocalPath();
            if (this.message != null) {
                PicMessage picMessage = this.message;
                picMessage.picFilePath = path;
                // The state is set before the values are filled, because msg_state is read back
                // through getState(). Success here uses state 6, the same value DownloadTask uses
                // for a completed download.
                picMessage.sender.setState(6);
                ContentValues values = new ContentValues();
                values.put("msg_state", picMessage.sender.getState());
                values.put("msg_content", picMessage.sender.buildContentJson());
                // The row is found by sender.source. Both state and content JSON are written, and
                // the JSON is built only after picFilePath has been assigned.
                ChatDatabase.getInstance().updateMessage(picMessage.sender.source, values);
            }
            // Views may only be touched on the main thread. ImageSetter checks isCurrentRequest
            // again there, because the view may have been rebound in the meantime.
            GJApplication.getInstance().runOnMainThread(new ImageSetter(this, bitmap));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onError() {
            if (this.message != null) {
                // Failure writes only state 4 and leaves the stored content unchanged.
                message.sender.setState(4);
                ContentValues values = new ContentValues();
                values.put("msg_state", message.sender.getState());
                ChatDatabase.getInstance().updateMessage(message.sender.source, values);
            }
            // Even without a message, the failed state is still posted for the view.
            GJApplication.getInstance().runOnMainThread(new ImageFailure(this));
        }
    }

    /**
     * 
     * 下载任务。
     * 
     *
     */
    private static final class DownloadTask implements Runnable {

        /**
         * Must be a VoiceMessage when contentType is 2 and a PicMessage when it is 4, because run
         * and notifyComplete cast on those values.
         */
        ChatMessage message;

        DownloadListener listener;

        /**
         * 
         * 初始化。
         * 
         * @param message 待下载的消息，包含URL。
         * @param l 下载回调。
         */
        public DownloadTask(ChatMessage message, DownloadListener l) {
            this.message = message;
            this.listener = l;
        }

        /**
         * 标记消息失败。
         */
        private void notifyFailed() {
            // With a null message nothing is stored and the listener is never called, so a caller
            // that waits for a callback gets none.
            if (this.message == null) {
                return;
            }
            // Marks the message with state 4 and saves only that column before the listener is
            // told.
            this.message.sender.setState(4);
            ContentValues values = new ContentValues();
            values.put("msg_state", message.sender.getState());
            ChatDatabase.getInstance().updateMessage(message.sender.source, values);
            if (listener != null) {
                // The listener sees the message already carrying the failure state.
                listener.onFailed(this.message);
            }
        }

        /**
         * 标记消息成功。
         * <p/>
         * 成功下载对应不同消息文件需要标记。
         * 
         * @param result
         *            下载文件路径。
         */
        private void notifyComplete(String result) {
            // A null message again means no database write and no onComplete.
            if (this.message == null) {
                return;
            }
            // contentType 2 is handled as VoiceMessage and 4 as PicMessage; other types skip the
            // database update but still call onComplete.
            if (message.contentType == 2) {
                // In the voice branch any exception, including a failed cast, is caught and
                // printed, and onComplete is still called afterwards. The picture branch has no
                // such guard.
                try {
                    VoiceMessage voiceMessage = (VoiceMessage) message;
                    voiceMessage.localPath = result;
                    voiceMessage.sender.setState(6);
                    ContentValues values = new ContentValues();
                    values.put("msg_state", voiceMessage.sender.getState());
                    values.put("msg_content", voiceMessage.sender.buildContentJson());
                    ChatDatabase.getInstance().updateMessage(voiceMessage.sender.source, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.contentType == 4) {
                PicMessage picMessage = (PicMessage) message;
                picMessage.picFilePath = result;
                picMessage.sender.setState(6);
                ContentValues values = new ContentValues();
                values.put("msg_state", picMessage.sender.getState());
                values.put("msg_content", picMessage.sender.buildContentJson());
                ChatDatabase.getInstance().updateMessage(picMessage.sender.source, values);
            }
            if (listener != null) {
                // onComplete runs after the database write, with the path of the local file.
                listener.onComplete(result, this.message);
            }
        }

        @Override
        public final void run() {
            // Only IOException is caught here. Runtime exceptions leave run without notifying the
            // listener.
            try {
                if (message == null) {
                    return;
                }

                // check message type
                String link = null;
                // Any other contentType leaves link null, and the empty-link check below then
                // reports failure.
                int flag = 0; // 1: 下载语音 2: 下载图片
                if (message.contentType == 2) {
                    link = ((VoiceMessage) message).sourceUrl;
                    flag = 1;
                } else if (message.contentType == 4) {
                    link = ((PicMessage) message).picUrl;
                    flag = 2;
                }
                // An empty URL on a voice or picture message is also reported as a failure without
                // touching the disk.
                if (TextUtils.isEmpty(link)) {
                    notifyFailed();
                    return;
                }

                // url
                int w = 200;
                int h = 300;
                // The stored URL is first given size 200×300 and then a host prefix if it is
                // relative. The hash for the picture file name is taken from this final URL, so
                // different sizes produce different cache files.
                link = ImageUrls.toFullUrl(ImageUrlBuilder.buildSizedUrl(link, w, h));
                File f = null;
                if (flag == 1) {
                    File dir = new File(ImageLoader.soundDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Voice files are named by the current time, so each voice download makes a
                    // new empty file and never reuses an earlier one.
                    String fileName = ImageLoader.soundDir + System.currentTimeMillis();
                    f = new File(fileName);
                    f.createNewFile();
                } else if (flag == 2) {
                    File dir = new File(ImageLoader.picDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String fileName = ImageLoader.picDir + ImageUrlBuilder.hashName(link)
                            + ".jpeg";
                    f = new File(fileName);
                    // An existing picture file is kept as it is, so its content can be reused
                    // below. A new file is created empty.
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                }
                
                String path = f.getAbsolutePath();
                
                // check file
                if (f != null) {
                    // A file that exists and has content counts as a cache hit. A new empty file
                    // falls through to the download branch.
                    if (f.exists() && f.length() > 0) {
                        if (flag == 2) {
                            // The bitmap is decoded only to prove that the file is a readable
                            // image, and it is recycled right after.
                            Bitmap bitmap = PhotoUtil.loadRotatedBitmap(f.getAbsolutePath());
                            if (bitmap == null) {
                                // An unreadable cached file is downloaded again before failing.
                                bitmap = downloadToFile(link, f)
                                        ? PhotoUtil.loadRotatedBitmap(f.getAbsolutePath()) : null;
                            }
                            if (bitmap == null) {
                                notifyFailed();
                            } else {
                                bitmap.recycle();
                                notifyComplete(path);
                            }
                        } else {
                            // Files that are not pictures are accepted on size alone, without
                            // checking what they contain.
                            notifyComplete(path);
                        }
                        return;
                    } else {
                        // download
                        if (downloadToFile(link, f)) {
                            // success
                            if (flag == 2) {
                                // check image
                                Bitmap bitmap = PhotoUtil.loadRotatedBitmap(f.getAbsolutePath());
                                // A freshly downloaded picture must also decode. Otherwise the
                                // file stays on disk and the message is marked failed.
                                if (bitmap != null) {
                                    bitmap.recycle();
                                    notifyComplete(path);
                                    return;
                                } else {
                                    notifyFailed();
                                    return;
                                }
                            } else {
                                // success
                                notifyComplete(path);
                                return;
                            }
                        }
                    }
                }
                // Reached when downloadToFile returns false. A picture file left empty will be
                // downloaded again on the next attempt, because its length is 0.
                notifyFailed();
            } catch (IOException e) {
                e.printStackTrace();
                // Covers I/O errors such as createNewFile failing, for example when the directory
                // could not be made.
                notifyFailed();
            }
        }
    }

    /**
     * 下载。
     * 
     * @return true or false
     * @param link
     *            地址
     * @param file
     *            文件
     */
    private static boolean downloadToFile(String link, File file) {
        // Returns true only after an HTTP 200 body has been copied completely. Any other status or
        // any exception returns false.
        if (file == null) {
            return false;
        }
        URL url = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            url = new URL(link);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                // FileOutputStream truncates the file, so a download into a corrupt cached picture
                // replaces its old bytes instead of adding to them.
                out = new FileOutputStream(file);
                in = conn.getInputStream();
                byte[] data = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks until read reports end of stream.
                while ((len = in.read(data)) > 0) {
                    out.write(data, 0, len);
                }
                out.flush();
                out.close();
                in.close();
                return true;
            }
            // With a status other than 200 the file is not opened, so it keeps whatever it held
            // before.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
