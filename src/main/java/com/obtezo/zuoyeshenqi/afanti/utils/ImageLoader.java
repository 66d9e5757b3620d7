/*
 * Shows pictures for questions, posts and collections in an ImageView, and sends the slow work to
 * background tasks. For a question or post, getImageName picks a local image name and getPhotoUrl
 * picks a remote URL. loadImage then shows a bitmap from ImageCache, or starts ImageDecodeTask for
 * the name, or starts ListItemImageLoadTask for the URL, each task on its own executor from
 * ExecutorProvider. The public load methods differ only in whether the cache is checked first.
 * downloadImageToFile is a separate blocking download to a .jpg named by the time.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionListManager;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;
import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.network.ListItemImageLoadTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoader {

    public static ImageLoader getInstance() {
        return ImageLoaderHolder.instance;
    }

    ImageLoader() {
    }

    /**
     * Order of preference: the question's image path, then the post's extra image URL, then the
     * image path of the question that QuestionListManager finds for the post; null if none gives a
     * value.
     */
    private String getImageName(Question question, Post post) {
        String clientImageName = null;
        if (question != null) {
            clientImageName = question.getImagePath();
        }
        if (clientImageName == null && post != null) {
            if (post.getExtraImageUrl() != null) {
                clientImageName = post.getExtraImageUrl();
            } else {
                Question question1 = QuestionListManager.getInstance().findQuestionByPost(post, LeshangxueApplication.getInstance());
                if (question1 != null) {
                    clientImageName = question1.getImagePath();
                }
            }
        }
        return clientImageName;

    }

    /**
     * With cacheFirst true, a cache hit shows the bitmap and stops here, while a miss shows the
     * placeholder and goes on to a task. With cacheFirst false the view is not touched here. A
     * name wins over a URL, and with neither no task starts.
     */
    private void loadImage(ImageView imageView, Question question, Post post, int defaultImageResId, int rejectDownloadFlag, boolean cacheFirst) {
        String clientImageName = getImageName(question, post);
        String imageUrl = getPhotoUrl(question, post);
        Log.d("ImageLoader", "loadImage, clientImageName is " + clientImageName + " photoUrl is " + imageUrl);
        if (!cacheFirst || !loadCachedBitmap(imageView, clientImageName, imageUrl, defaultImageResId, rejectDownloadFlag)) {
            if (clientImageName != null) {
                loadImageFromUrl(imageView, clientImageName, rejectDownloadFlag);
            } else if (imageUrl != null) {
                // The question's position is passed as lastModified and the post's id as pageId,
                // unchanged.
                ListItemImageLoadTask listItemImageLoadTask = new ListItemImageLoadTask(imageView, rejectDownloadFlag);
                if (question != null) {
                    listItemImageLoadTask.setLastModified(question.getPosition());
                }
                if (post != null) {
                    listItemImageLoadTask.setPageId(post.getPostId());
                }
                // From API 11, AsyncTask.execute runs tasks one at a time on a shared serial
                // executor, so the provider's executor is passed instead; older releases only have
                // execute.
                if (Build.VERSION.SDK_INT >= 11) {
                    listItemImageLoadTask.executeOnExecutor(ExecutorProvider.getInstance().getDownloadExecutor(), imageUrl);
                } else {
                    listItemImageLoadTask.execute(imageUrl);
                }
            }
        }
    }

    private void loadImageFromUrl(ImageView imageView, String clientImageName, int rejectDownloadFlag) {
        ImageDecodeTask task = new ImageDecodeTask(imageView, rejectDownloadFlag, LeshangxueApplication.getInstance());
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(ExecutorProvider.getInstance().getDecodeExecutor(), clientImageName);
        } else {
            task.execute(clientImageName);
        }
    }

    /**
     * Looks up the cache by name, else by URL, in the same order as loadImage. Returns true only
     * on a hit. On a miss it shows defaultImageResId, or clears the view when that is 0, so no
     * earlier picture stays visible during the load.
     */
    private boolean loadCachedBitmap(ImageView imageView, String clientImageName, String imageUrl, int defaultImageResId, int rejectDownloadFlag) {
        Bitmap bitmap = null;
        if (clientImageName != null) {
            bitmap = ImageCache.getInstance().getBitmap(clientImageName);
        } else if (imageUrl != null) {
            bitmap = ImageCache.getInstance().getBitmap(imageUrl);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            if (defaultImageResId != 0) {
                imageView.setImageResource(defaultImageResId);
            } else {
                imageView.setImageBitmap(null);
            }
        }
        return bitmap != null;
    }

    /**
     * Order of preference: the question's photo URL, then the post's.
     */
    private String getPhotoUrl(Question question, Post post) {
        String imageUrl = null;
        if (question != null) {
            imageUrl = question.getPhotoUrl();
        }
        if (imageUrl == null && post != null) {
            imageUrl = post.getPhotoUrl();
        }

        return imageUrl;
    }

    /**
     * Blocks on network and file I/O, so call it from a background thread. Returns the saved path,
     * or null if any step throws, such as a bad URL, a timeout or a storage error.
     */
    public String downloadImageToFile(String imageUrl) {
        String path = null;
        try {
            URL url = new URL(imageUrl);
            URLConnection conn = url.openConnection();

            // Allows 30 s to connect and 50 s per read; a timeout throws, and the catch returns
            // null.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(50000);

            InputStream is = conn.getInputStream();

            // The file name is the current time in ms plus ".jpg"; the returned path is the image
            // directory, a separator and that name.
            String date = System.currentTimeMillis() + ".jpg";
            String imagePath = StorageUtils.getImageDirectory(LeshangxueApplication.getInstance());
            File imageFile = new File(imagePath, date);
            FileOutputStream fos = new FileOutputStream(imageFile);
            BufferedInputStream bis = new BufferedInputStream(is);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            int len = 0;
            byte[] buf = new byte[1024];
            // copy whole blocks while available, then the rest byte by byte
            while (bis.available() >= 1024) {
                bis.read(buf);
                bos.write(buf);
            }
            while (len != -1) {
                len = bis.read();
                if (len != -1) {
                    bos.write(len);
                }
            }
            bos.flush();
            bis.close();
            bos.close();
            Log.i("ImageLoader", "downLoadImageToFile " + imagePath + File.separator + date);
            return imagePath + File.separator + date;
        } catch (Exception e) {
            Log.e("ImageLoader", "downLoadImageToFile() error " + e.toString());
        }
        return path;
    }

    /**
     * With a question or post, this defers to loadImageCacheFirst. Otherwise it uses the first
     * image of the question part: the file path is the local key, the file name is the URL, and
     * the note id is passed as lastModified. A null collection, no question part or an empty image
     * array leaves the view as it is.
     */
    public void loadCollectionImage(ImageView imageView, Collection collection, int defaultImageResId, int rejectDownloadFlag) {
        if (collection != null) {
            if (collection.getQuestion() != null || collection.getPost() != null) {
                loadImageCacheFirst(imageView, collection.getQuestion(), collection.getPost(), defaultImageResId, rejectDownloadFlag);
            } else {
                if (collection.getQuestionPart() != null) {
                    UploadableImage[] images = collection.getQuestionPart().getImages();
                    if (images != null && images.length > 0) {
                        UploadableImage uploadableImage = images[0];
                        String key = uploadableImage.getFilePath();
                        String imageUriStr = uploadableImage.getFileName();
                        // The cache is always checked first on this path, so the placeholder rules
                        // of loadCachedBitmap apply here too.
                        if (!loadCachedBitmap(imageView, key, imageUriStr, defaultImageResId, rejectDownloadFlag)) {
                            if (key != null) {
                                loadImageFromUrl(imageView, key, rejectDownloadFlag);
                            } else {
                                ListItemImageLoadTask listItemImageLoadTask = new ListItemImageLoadTask(imageView, rejectDownloadFlag);
                                listItemImageLoadTask.setLastModified(collection.getNoteId());
                                if (Build.VERSION.SDK_INT >= 11) {
                                    listItemImageLoadTask.executeOnExecutor(ExecutorProvider.getInstance().getDownloadExecutor(), imageUriStr);
                                } else {
                                    listItemImageLoadTask.execute(imageUriStr);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void loadPostImage(ImageView imageView, Post post, int defaultImageResId, int rejectDownloadFlag) {
        loadImageCacheFirst(imageView, null, post, defaultImageResId, rejectDownloadFlag);
    }

    public void loadQuestionImage(ImageView imageView, Question question, int defaultImageResId, int rejectDownloadFlag) {
        loadImageCacheFirst(imageView, question, null, defaultImageResId, rejectDownloadFlag);
    }

    /**
     * Skips both the cache and the placeholder and starts a task directly.
     */
    public void loadQuestionOrPostImage(final ImageView imageView, Question question, Post post, int defaultImageResId, int rejectDownloadFlag) {
        loadImage(imageView, question, post, defaultImageResId, rejectDownloadFlag, false);
    }

    /**
     * Shows a cached bitmap or the placeholder at once; loadPostImage, loadQuestionImage and
     * loadCollectionImage all come through here.
     */
    public void loadImageCacheFirst(final ImageView imageView, Question question, Post post, int defaultImageResId, int rejectDownloadFlag) {
        loadImage(imageView, question, post, defaultImageResId, rejectDownloadFlag, true);
    }

}
