/*
 * Shows the stickers of one group in a RecyclerView, each as a preview image that can carry a
 * title. onBindViewHolder passes each sticker, a shared placeholder and the click listener to
 * StickerViewHolder.bind. bind loads the preview with Glide and preloads the full image and the
 * webp into the disk cache. A tap goes back through OnStickerClickListener. StickerSender is one
 * implementation: it downloads the sticker to a local file, hands the file to StickerSaver when
 * the download succeeds, moves the sticker to the front of the recent list on an IO worker, and
 * logs a send event. setStickers and clearStickers swap the list under a lock and then redraw the
 * whole list.
 */
package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.manager.Analytics;
import app.manager.StickerManager;

import com.bumptech.glide.Glide;
import com.halokeyboard.led.theme.rgb.R;
import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.application.AppContextHolder;
import com.bralerix.model.Sticker2;
import com.bralerix.widget.RatioImageView;

import config.store.ColorArrays;
import config.store.DimenUtils;
import config.store.DrawableUtils;
import config.store.FileUtil;
import app.keyboard.util.UrlUtils;

import media.ImageDownloader;
import share.StickerSaver;
import sticker.StickerLongClickListener;
import event.EventParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so one map is shared by every adapter instance; the shown code only ever empties it,
     * through clearDrawableCache.
     */
    private static HashMap<String, HashMap<String, Drawable>> drawableCache = new HashMap<>();

    /**
     * Passed to DrawableUtils.getDrawable when the placeholder is built; the placeholder is built
     * only once, so a later setSizeType does not change an existing placeholder.
     */
    int sizeType;
    Sticker2.StickerGroup group;
    /**
     * Created on the first bind from that holder's context, then reused for every later bind.
     */
    Drawable placeholderDrawable;
    /**
     * When nonzero, this layout is used ahead of the language-based choice in onCreateViewHolder;
     * 0 means no override.
     */
    protected int layoutRes = 0;

    /**
     * Guards replacing the list's contents in setStickers and clearStickers.
     */
    private final Object lock = new Object();
    private List<Sticker2> stickers = new ArrayList<>();
    OnStickerClickListener clickListener;
    /**
     * True when the default locale's language contains "en" (e.g. "en" gives true, "de" gives
     * false); it selects the titled layout.
     */
    protected boolean isEnglish;
    /**
     * Set only by the four-argument constructor; while it is null, bound items get no long-press
     * handler.
     */
    StickerLongClickListener longClickListener;

    /**
     * This constructor leaves group null, but bind marks group as non-null, so setGroup is
     * expected before items are bound.
     */
    public StickerAdapter(int sizeType, OnStickerClickListener clickListener) {
        this.clickListener = clickListener;
        this.sizeType = sizeType;
        // The locale is read once, so a later locale change does not switch the layout of an
        // existing adapter.
        final String language = Locale.getDefault().getLanguage();
        isEnglish = language.contains("en");
    }

    public static void clearDrawableCache() {
        if (drawableCache != null) {
            drawableCache.clear();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder) {
            Sticker2 sticker = getSticker(position);
            if (placeholderDrawable == null) {
                placeholderDrawable = DrawableUtils.getDrawable(holder.itemView.getContext(), R.drawable.keyboard_sticker_default, sizeType);
            }
            ((StickerViewHolder) holder).bind(group, sticker, placeholderDrawable, clickListener, position);
            if (longClickListener != null) {
                // The URL is captured at bind time so the handler reports the sticker at this
                // position; a sticker without an image reports a null URL.
                String stickerUrl = sticker.image == null ? null : sticker.image.url;
                // Holders are recycled, so the handler is replaced on every bind to match the
                // current position.
                holder.itemView.setOnLongClickListener(view -> onStickerLongClick(stickerUrl, position, view));
            }
        }
    }

    private boolean onStickerLongClick(String url, int itemPosition, View view) {
        longClickListener.onStickerLongClick(url, itemPosition);
        // Returning true consumes the long press, so no click follows on release.
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType always returns 1, so this branch handles every item.
        if (viewType == 1) {
            // The choice goes in order: an explicit layoutRes first, then the titled layout for
            // English, else an image-only view built in code whose nameText stays null.
            if (layoutRes != 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(layoutRes, parent, false);
                return new StickerViewHolder(view);
            } else if (isEnglish) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_view_sticker2_content_with_title, parent, false);
                return new StickerViewHolder(view);
            } else {
                return StickerViewHolder.create(parent.getContext());
            }
        }
        return null;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    public void setGroup(Sticker2.StickerGroup group) {
        this.group = group;
    }

    /**
     * Contents are copied into the adapter's own list, so later changes to the caller's collection
     * are not seen; notify runs outside the lock.
     */
    public void setStickers(Collection<Sticker2> stickers) {
        synchronized (lock) {
            this.stickers.clear();
            this.stickers.addAll(stickers);
        }
        notifyDataSetChanged();
    }

    /**
     * Also drops the group, so setGroup is needed again before the next bind.
     */
    public void clearStickers() {
        synchronized (lock) {
            this.stickers.clear();
            this.group = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside the current list.
     */
    public Sticker2 getSticker(int position) {
        return stickers.get(position);
    }
    /**
     * Full constructor; it is the only one that sets a group and a long-click listener up front.
     */
    public StickerAdapter(int sizeType, final Sticker2.StickerGroup group,
                          final OnStickerClickListener clickListener,
                          final StickerLongClickListener longClickListener) {
        this.group = group;
        this.sizeType = sizeType;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        final String language = Locale.getDefault().getLanguage();
        isEnglish = language.contains("en");
    }

    /**
     * Click handler that sends a sticker: it downloads the file, saves it through StickerSaver,
     * records the sticker as recent and logs an analytics event.
     */
    static class StickerSender implements OnStickerClickListener {

        private String source;
        private Context context;
        /**
         * Prepended to the analytics event name, e.g. prefix "kb" gives "kb_send".
         */
        private String eventPrefix;

        StickerSender(@NonNull Context context, @NonNull String source, @NonNull String prefix) {
            this.context = context;
            this.source = source;
            this.eventPrefix = prefix;
        }

        @Override
        public void onStickerClick(@NonNull final Sticker2.StickerGroup group,
                                   final Sticker2 sticker,
                                   final int i) {
            // A sticker without an image URL is ignored entirely: nothing is downloaded, no recent
            // entry is added and no event is logged.
            if (sticker == null || sticker.image == null || TextUtils.isEmpty(sticker.image.url)) {
                return;
            }
            final String sourceName = source;
            String url = sticker.image.url;
            // With webp enabled the webp URL is used, falling back to the image URL when the webp
            // entry is missing or empty.
            if (ColorArrays.isWebpEnabled()) {
                url = sticker.im_webp != null && !TextUtils.isEmpty(sticker.im_webp.url) ? sticker.im_webp.url : sticker.image.url;
            }
            // The sticker is downloaded to a local file and sent from there
            final String dir = FileUtil.getStickerDir(context);
            // Without a sticker directory nothing is sent, recorded or logged.
            if (dir == null) {
                return;
            }
            FileUtil.ensureDir(new File(dir));
            Uri uri = Uri.parse(url);
            // The file name is the encoded URL plus "-" plus the URL's last path segment, so the
            // same URL always maps to the same file, e.g. ".../x/cat.png" becomes "<encoded
            // url>-cat.png".
            final String path = new File(dir, UrlUtils.encode(url)
                    + "-"
                    + uri.getLastPathSegment())
                    .getAbsolutePath();
            // Kept in a final local so the anonymous callback can capture it after url was
            // reassigned.
            final String sentUrl = url;
            ImageDownloader.download(context, url, path, new ImageDownloader.DownloadCallback() {
                @Override
                public void onSuccess() {
                    if (ColorArrays.isWebpEnabled()) {
                        StickerManager.getInstance().markInputField();
                    }
                    // Saving runs only on success; the failure and cancel callbacks do nothing.
                    StickerSaver.save(context, path, sourceName, sentUrl, sentUrl, false);
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onCancel() {
                }
            });

            // The recent list and the analytics event do not depend on the download's outcome, so
            // they are updated even if the download fails.
            recordRecent(sticker);

            EventParams.EventParamsBuilder params = EventParams.builder();
            params.put("item_id", sticker.key);
            params.put("group_id", group.key);
            params.put("is_anim", String.valueOf(StickerManager.getInstance().animated));
            // Tags are joined with commas, and j skips the separator before the first tag, e.g.
            // ["cat","cute"] gives "cat,cute".
            if (sticker.tags != null) {
                StringBuilder tagsString = new StringBuilder();
                int j = 0;
                for (String tag : sticker.tags) {
                    if (j != 0) {
                        tagsString.append(",");
                    }
                    tagsString.append(tag);
                    ++j;
                }
                params.put("tags", tagsString.toString());
            }
            Analytics.getInstance().logEventFiltered(eventPrefix + "_send", params.build(), 2);
        }

        private void recordRecent(final Sticker2 sticker) {
            // The recent-list read and write run on an IO worker, off the caller's thread.
            WorkMan.getInstance().obtain(Void.class)
                    .submit(WorkMode.IO(), c -> StickerAdapter.StickerSender.updateRecentList(sticker, c));
        }

        /**
         * Moves the sticker to the front of the stored recent list: at most one earlier equal
         * entry (by Sticker2.equals) is removed first, so a repeat send does not add a duplicate;
         * no size cap is applied here.
         */
        private static void updateRecentList(Sticker2 sticker, Class c) {
            List<Sticker2> recentStickers = StickerManager.getInstance().getRecentStickers();
            // A missing stored list is treated as empty, so the first send starts a new list.
            if (recentStickers == null) {
                recentStickers = new ArrayList<>();
            }
            if (recentStickers.contains(sticker)) {
                final ListIterator<Sticker2> iterator = recentStickers.listIterator();
                while (iterator.hasNext()) {
                    final Sticker2 next = iterator.next();
                    if (next.equals(sticker)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            // Index 0 keeps the list ordered newest first.
            recentStickers.add(0, sticker);
            StickerManager.getInstance().saveRecentStickers(recentStickers);
        }
    }

    /**
     * Holds one sticker cell. It keeps the sticker, group, position and listener from the last
     * bind so onClick can report them.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RatioImageView image;
        AppCompatTextView nameText;
        Sticker2 sticker;
        int position;
        Sticker2.StickerGroup group;
        OnStickerClickListener clickListener;

        /**
         * Handles both layouts: in the code-built view the root itself is the image, while
         * inflated layouts supply image and text by id.
         */
        public StickerViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof RatioImageView) {
                image = (RatioImageView) itemView;
            } else {
                image = (RatioImageView) itemView.findViewById(R.id.image);
                nameText = (AppCompatTextView) itemView.findViewById(R.id.text);
            }
        }

        private void bind(@NonNull Sticker2.StickerGroup group, @NonNull Sticker2 sticker,
                          @NonNull Drawable placeholderDrawable,
                          @NonNull OnStickerClickListener clickListener, int i) {

            this.sticker = sticker;
            this.position = i;
            this.group = group;
            this.clickListener = clickListener;

            // Clearing first stops a recycled cell from showing the previous sticker while the new
            // preview loads.
            image.setImageDrawable(null);
            String previewUrl = sticker.image == null ? "" : sticker.image.getValidPreview();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
            int margin = 0;
            // Only a sticker named "sticker1" gets a 5dp margin on each side; the margins are set
            // on every bind because holders are reused.
            if (!TextUtils.isEmpty(sticker.name) && sticker.name.equals("sticker1")) {
                margin = DimenUtils.dpToPx(image.getContext(), 5.0F);
            }
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            layoutParams.bottomMargin = margin;
            layoutParams.topMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.leftMargin = margin;
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .dontTransform()
                    .placeholder(R.color.item_default_background)
                    .error(R.color.item_default_background)
                    .dontAnimate()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
            Glide.with(image.getContext())
                    .load(previewUrl)
                    .apply(requestOptions)
                    .into(image);
            // Preloading the full image into the disk cache lets a later load of the same URL come
            // from cache; DATA caches the source data.
            String stickerUrl = sticker.image == null ? null : sticker.image.url;
            if (!TextUtils.isEmpty(stickerUrl)) {
                Glide.with(AppContextHolder.get().getContext()).load(stickerUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).preload();
            }
            String webpUrl = sticker.im_webp == null ? null : sticker.im_webp.url;
            // The webp is preloaded with a circle-crop transform that applies only when the result
            // decodes as a WebpDrawable.
            if (!TextUtils.isEmpty(webpUrl)) {
                Glide.with(AppContextHolder.get().getContext()).load(webpUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .optionalTransform(com.bumptech.glide.integration.webp.decoder.WebpDrawable.class, new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(new com.bumptech.glide.load.resource.bitmap.CircleCrop())).preload();
            }
            // Only titled layouts have nameText, and the title shows only while StickerManager
            // reports a refresh pending.
            if (nameText != null) {
                if (StickerManager.getInstance().isRefreshPending()) {
                    nameText.setText(sticker.name);
                    nameText.setVisibility(View.VISIBLE);
                } else {
                    nameText.setVisibility(View.GONE);
                }
            }
            itemView.setOnClickListener(this);
        }

        /**
         * Builds an image-only cell that is full width and 78dp tall, with no title view.
         */
        static StickerViewHolder create(Context context) {
            final RatioImageView icon = new RatioImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtils.dpToPx(context, 78f));
            icon.setLayoutParams(params);
            return new StickerViewHolder(icon);
        }

        @Override
        public void onClick(View v) {
            // clickListener stays null until the first bind, so a tap before then does nothing.
            if (clickListener != null) {
                clickListener.onStickerClick(group, sticker, position);
            }
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(Sticker2.StickerGroup group, Sticker2 sticker, int position);
    }
}
