/*
 * Displays a PDF as a RecyclerView of page images. fromStream returns a Configurator. Its load
 * bumps loadCount, opens the stream on the single worker thread, reads each page's size with
 * rotation applied, and posts show to the main thread, which installs the layout manager, snap
 * helper, scroll handle and page list. Binding a page works out its pixel size from pageScale,
 * then either reuses a cached bitmap or queues a render on the worker and posts the result back.
 * loadCount is the shared guard: work started under an older count is dropped at each thread hop,
 * including after the view is detached.
 */
package com.zalvenor.dldjk.widget.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.zalvenor.dldjk.widget.pdfview.listener.OnLoadCompleteListener;
import com.zalvenor.dldjk.widget.pdfview.listener.OnLongPressListener;
import com.zalvenor.dldjk.widget.pdfview.listener.OnPageChangeListener;
import com.zalvenor.dldjk.widget.pdfview.util.FitPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows the pages of a PDF one under the other (or side by side), rendered with pdfbox-android.
 * Opening and rendering run on one worker thread; the pages are shown on the main thread, so
 * {@link Configurator#load()} may be called from any thread.
 */
public class PDFView extends FrameLayout {

    private static final String TAG = "pdf_view";
    /**
     * This scale applies to the whole list on a double tap. Pages are not rendered again, so
     * zoomed text is the stretched bitmap.
     */
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final RecyclerView pagesView;
    private final PageAdapter pageAdapter = new PageAdapter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One daemon thread that ends when idle, so an open document is only touched by it.
     */
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Rendered pages by index, dropped when a new document is loaded.
     */
    private final LruCache<Integer, Bitmap> pageCache = new LruCache<>(6);
    /**
     * Width and height of each page in PDF points, already swapped for pages turned 90 or 270
     * degrees; the list's size is the page count.
     */
    private final List<float[]> pageSizes = new ArrayList<>();

    private PDDocument document;
    private PDFRenderer renderer;
    /**
     * The configuration of the document on screen, null until the first show; the adapter and the
     * layout manager read it on every bind and scroll.
     */
    private Configurator config;
    private PagerSnapHelper snapHelper;
    private View scrollHandle;
    /**
     * Starts at -1 so that the first setCurrentPage after show always reports, even for page 0.
     */
    private int currentPage = -1;
    /**
     * Bumped by every load, so pages rendered for an older document are not shown.
     */
    private volatile int loadCount;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the single thread has ended after idling, the next task starts a new one.
        worker.allowCoreThreadTimeOut(true);
        pagesView = new RecyclerView(context);
        // Used until show puts in one that scrolls in the configured direction.
        pagesView.setLayoutManager(new PageLayoutManager(context, false));
        pagesView.setAdapter(pageAdapter);
        pagesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step reads the page under the centre again; setCurrentPage drops
                // repeats.
                updateCurrentPage();
            }
        });
        addView(pagesView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (config == null || !config.enableDoubletap) {
                    return false;
                }
                // Zooms in around the tapped point, and out again on the next double tap.
                boolean zoomed = pagesView.getScaleX() > 1f;
                pagesView.setPivotX(e.getX());
                pagesView.setPivotY(e.getY());
                pagesView.setScaleX(zoomed ? 1f : DOUBLE_TAP_ZOOM);
                pagesView.setScaleY(zoomed ? 1f : DOUBLE_TAP_ZOOM);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (config != null && config.onLongPressListener != null) {
                    config.onLongPressListener.onLongPress(e);
                }
            }
        });
        // The detector only watches the touch stream; returning false leaves scrolls and flings to
        // the RecyclerView.
        pagesView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                return false;
            }
        });
    }

    public Configurator fromStream(InputStream stream) {
        // Nothing is read until load is called on the returned configurator. The stream is closed
        // on the worker after the document is opened.
        return new Configurator(stream);
    }

    /**
     * Opens the configured stream on the worker thread and shows its pages.
     */
    private void load(final Configurator configurator) {
        // Taken on the calling thread before the task is queued, so a later load or detach makes
        // this one stale even while it waits.
        final int load = ++loadCount;
        // pdfbox-android needs its resource loader set up with a context before documents are
        // opened.
        PDFBoxResourceLoader.init(getContext().getApplicationContext());
        worker.execute(() -> {
            // This runs first on the worker, so the previous document is closed before the new one
            // opens, and its queued renders find renderer null.
            closeDocument();
            PDDocument doc = null;
            final List<float[]> sizes = new ArrayList<>();
            try {
                // An IOException while opening or sizing ends the task after logging; no show is
                // posted and no listener is called.
                doc = PDDocument.load(configurator.stream, configurator.password);
                for (int i = 0; i < doc.getNumberOfPages(); i++) {
                    PDPage page = doc.getPage(i);
                    PDRectangle box = page.getCropBox();
                    // A page turned 90 or 270 degrees is shown with width and height swapped: a
                    // 595x842 crop box at rotation 90 is stored as 842x595.
                    boolean turned = page.getRotation() % 180 != 0;
                    sizes.add(turned ? new float[]{box.getHeight(), box.getWidth()} : new float[]{box.getWidth(), box.getHeight()});
                }
            } catch (IOException e) {
                Log.e(TAG, "load failed " + e);
                if (doc != null) {
                    try {
                        doc.close();
                    } catch (IOException ignored) {
                    }
                }
                return;
            } finally {
                try {
                    // The stream is closed on every path, the failed one included.
                    configurator.stream.close();
                } catch (IOException ignored) {
                }
            }
            // document and renderer are written here on the worker and read by render tasks on the
            // same thread; show on the main thread gets only the sizes.
            document = doc;
            renderer = new PDFRenderer(doc);
            if (!configurator.annotationRendering) {
                // A filter that accepts no annotation, so only the page content is drawn.
                renderer.setAnnotationsFilter(annotation -> false);
            }
            mainHandler.post(() -> {
                // A newer load or a detach since this one started makes it stale, and its pages
                // are never shown.
                if (load == loadCount) {
                    show(configurator, sizes);
                }
            });
        });
    }

    private void show(Configurator configurator, List<float[]> sizes) {
        config = configurator;
        // Bitmaps are keyed by page index, so they have to go before the indexes refer to pages of
        // the new document.
        pageCache.evictAll();
        pageSizes.clear();
        pageSizes.addAll(sizes);
        currentPage = -1;

        // Changing the scroll direction takes a new layout manager; the new one also starts from
        // the top.
        pagesView.setLayoutManager(new PageLayoutManager(getContext(), config.swipeHorizontal));
        if (snapHelper != null) {
            // The old helper is detached first, because attaching a helper to a list that already
            // has a fling listener throws.
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }
        // Snapping stops a scroll on a page edge, and with it a fling moves one page only.
        if (config.pageSnap || config.pageFling) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(pagesView);
        }
        if (scrollHandle != null) {
            removeView(scrollHandle);
        }
        scrollHandle = config.scrollHandle;
        if (scrollHandle != null) {
            addView(scrollHandle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        }
        // Binds every page again against the new sizes and config.
        pageAdapter.notifyDataSetChanged();

        // Clamped into range: with 10 pages, 25 opens index 9 and -3 opens 0. With no pages this
        // gives 0, and setCurrentPage ignores it.
        int page = Math.max(0, Math.min(config.defaultPage, sizes.size() - 1));
        pagesView.scrollToPosition(page);
        if (config.onLoadCompleteListener != null) {
            config.onLoadCompleteListener.loadComplete(sizes.size());
        }
        // Called after loadComplete, so listeners get the page count before the first page change.
        setCurrentPage(page);
    }

    private void updateCurrentPage() {
        // The page under the view's centre counts as current; in a gap between pages nothing is
        // found and the current page stays the same.
        View center = pagesView.findChildViewUnder(pagesView.getWidth() / 2f, pagesView.getHeight() / 2f);
        if (center != null) {
            setCurrentPage(pagesView.getChildAdapterPosition(center));
        }
    }

    private void setCurrentPage(int page) {
        // Also skips calls made before any pages exist.
        if (page == RecyclerView.NO_POSITION || page == currentPage || pageSizes.isEmpty()) {
            return;
        }
        currentPage = page;
        // Shows the page counted from 1 over the total: index 4 of 12 reads 5/12.
        if (scrollHandle instanceof TextView) {
            ((TextView) scrollHandle).setText((page + 1) + "/" + pageSizes.size());
        }
        if (config.onPageChangeListener != null) {
            config.onPageChangeListener.onPageChanged(page, pageSizes.size());
        }
    }

    /**
     * Pixels per PDF point for a page, by the fit policy; without fitEachPage every page takes
     * the scale of the largest one, so pages keep their relative sizes.
     */
    private float pageScale(int index) {
        // Before layout has given the view a size, the screen's pixel size is used.
        float viewWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float viewHeight = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        float pageWidth = pageSizes.get(index)[0];
        float pageHeight = pageSizes.get(index)[1];
        if (!config.fitEachPage) {
            // The largest width and the largest height may come from different pages.
            for (float[] size : pageSizes) {
                pageWidth = Math.max(pageWidth, size[0]);
                pageHeight = Math.max(pageHeight, size[1]);
            }
        }
        // WIDTH and any other policy fall to the default: a 1080 px view and 540-point pages give
        // 2 px per point. BOTH takes the smaller ratio so that the whole page fits.
        switch (config.pageFitPolicy) {
            case HEIGHT:
                return viewHeight / pageHeight;
            case BOTH:
                return Math.min(viewWidth / pageWidth, viewHeight / pageHeight);
            default:
                return viewWidth / pageWidth;
        }
    }

    /**
     * Runs on the worker thread.
     */
    private Bitmap renderPage(int index, int width, int height, float scale, boolean antialiasing) throws IOException {
        // ARGB_8888 takes 4 bytes a pixel, so a 1080x1527 page is about 6.6 MB; the cache holds up
        // to six such bitmaps.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The renderer fills the page with the paint's colour before drawing on it.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(antialiasing);
        paint.setFilterBitmap(antialiasing);
        // The scale maps PDF points to bitmap pixels; it is the same factor used to size the
        // bitmap in onBindViewHolder.
        renderer.renderPageToGraphics(index, paint, canvas, scale, scale);
        return bitmap;
    }

    /**
     * Nulling renderer makes queued render tasks return early instead of drawing from a closed
     * document.
     */
    private void closeDocument() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed " + e);
            }
            document = null;
            renderer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Bumping the count makes every pending load and render result stale before the close is
        // queued.
        loadCount++;
        worker.execute(this::closeDocument);
    }

    private class PageAdapter extends RecyclerView.Adapter<PageHolder> {

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // FIT_XY stretches a bitmap to the page's exact box; the bitmap is rendered at that
            // size.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return new PageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            float scale = pageScale(position);
            // Sizes are rounded to whole pixels and kept at 1 or more, because a bitmap cannot be
            // 0 wide: 595 points at 1.815 gives 1080 px.
            final int width = Math.max(1, Math.round(pageSizes.get(position)[0] * scale));
            final int height = Math.max(1, Math.round(pageSizes.get(position)[1] * scale));
            // spacing is in dp: 8 dp at density 3 is 24 px.
            int spacing = Math.round(config.spacing * getResources().getDisplayMetrics().density);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
            int viewLength = config.swipeHorizontal ? pagesView.getWidth() : pagesView.getHeight();
            int pageLength = config.swipeHorizontal ? width : height;
            // Auto spacing gives a page smaller than the view the room left, so one page shows at a time.
            if (config.autoSpacing && pageLength < viewLength) {
                // A 1600 px tall view and a 1000 px page leave 600 px below the page.
                spacing = viewLength - pageLength;
            }
            // The last page gets no margin, so the list ends at its edge.
            if (position < pageSizes.size() - 1) {
                if (config.swipeHorizontal) {
                    params.rightMargin = spacing;
                } else {
                    params.bottomMargin = spacing;
                }
            }
            holder.imageView.setLayoutParams(params);
            // Each colour channel becomes 255 minus itself and alpha is kept, so white pages turn
            // black and black text turns white.
            holder.imageView.setColorFilter(config.nightMode ? new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0})) : null);
            // Records which page this holder now shows, so that a render finished for a recycled
            // holder is not put into it.
            holder.page = position;
            Bitmap cached = pageCache.get(position);
            // This is set even when nothing is cached, replacing the image of the page the holder
            // showed before.
            holder.imageView.setImageBitmap(cached);
            if (cached != null) {
                return;
            }
            // Captured now, so a render queued under an older load is skipped.
            final int load = loadCount;
            final boolean antialiasing = config.antialiasing;
            worker.execute(() -> {
                // The task is skipped when the document has been closed or replaced before it
                // runs.
                if (renderer == null || load != loadCount) {
                    return;
                }
                try {
                    Bitmap bitmap = renderPage(position, width, height, scale, antialiasing);
                    mainHandler.post(() -> {
                        // Checked again on the main thread, since a new load may have started
                        // while the bitmap was being drawn.
                        if (load != loadCount) {
                            return;
                        }
                        // The bitmap is cached even if the holder has moved on, so scrolling back
                        // shows it at once.
                        pageCache.put(position, bitmap);
                        if (holder.page == position) {
                            holder.imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException | RuntimeException | LinkageError e) {
                    // A page that can't be drawn (a broken stream, a font resource missing) stays blank.
                    Log.e(TAG, "render failed " + position + " " + e);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports no pages before the first show, even once sizes have been read.
            return config == null ? 0 : pageSizes.size();
        }
    }

    /**
     * Scrolls the pages only while swiping is enabled.
     */
    private class PageLayoutManager extends LinearLayoutManager {

        PageLayoutManager(Context context, boolean horizontal) {
            super(context, horizontal ? HORIZONTAL : VERTICAL, false);
        }

        @Override
        public boolean canScrollVertically() {
            // Before any config exists, scrolling follows the orientation alone.
            return (config == null || config.enableSwipe) && super.canScrollVertically();
        }

        @Override
        public boolean canScrollHorizontally() {
            return (config == null || config.enableSwipe) && super.canScrollHorizontally();
        }
    }

    private static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        /**
         * The adapter position bound last, checked when a render result arrives.
         */
        int page;

        PageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    /**
     * Settings for one document, applied when {@link #load()} opens it.
     */
    public class Configurator {

        private final InputStream stream;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnLongPressListener onLongPressListener;
        private boolean annotationRendering;
        private String password;
        private View scrollHandle;
        private boolean antialiasing = true;
        private int spacing;
        private boolean autoSpacing;
        /**
         * Defaults to WIDTH, so pages fill the view's width unless this is set.
         */
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
        private boolean fitEachPage;
        /**
         * pageSnap and pageFling only decide, together, whether show attaches a PagerSnapHelper.
         */
        private boolean pageSnap;
        private boolean pageFling;
        private boolean nightMode;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onLongPress(OnLongPressListener onLongPressListener) {
            this.onLongPressListener = onLongPressListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        /**
         * Used only when the document is encrypted.
         */
        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        /**
         * A view laid over the pages' corner; a TextView there shows the current page.
         */
        public Configurator scrollHandle(View scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        /**
         * Space between pages, in dp.
         */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            this.autoSpacing = autoSpacing;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            this.pageFitPolicy = pageFitPolicy;
            return this;
        }

        public Configurator fitEachPage(boolean fitEachPage) {
            this.fitEachPage = fitEachPage;
            return this;
        }

        public Configurator pageSnap(boolean pageSnap) {
            this.pageSnap = pageSnap;
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            this.pageFling = pageFling;
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        public void load() {
            // Each call starts a separate load, and only the last one started is shown.
            PDFView.this.load(this);
        }
    }
}
