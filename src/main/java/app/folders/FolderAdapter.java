/*
 * RecyclerView adapter that extends the song list adapter with folder rows. Items that are Folder
 * instances get view type 3 and a holder built from the folder item layout, while every other item
 * is delegated to the superclass. Binding a folder row loads its cover through Fresco, resized to
 * imageSize and passed through the shared FolderCoverPostprocessor, and shows a shortened folder
 * name and a recursive track count. Clicking a folder row hands the bound item to the folder
 * listener. reset releases the postprocessor's icon bitmap once and evicts matching entries from
 * Fresco's memory cache.
 */
package app.folders;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.marketing.DimensionUtils;
import app.media.ImageLoadListener;
import app.binding.AvatarItemBinding;
import app.search.SongListAdapter;

import io.velbevio.App;
import io.velbevio.R;

import java.io.File;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FolderAdapter extends SongListAdapter {
    /**
     * Receives the item at the row's current adapter position, which for folder rows is a Folder.
     */
    public interface OnFolderClickListener {
        void onFolderClick(Object obj);
    }

    public final class FolderViewHolder extends RecyclerView.ViewHolder {

        public final AvatarItemBinding binding;


        public FolderViewHolder(AvatarItemBinding binding) {
            super(binding.root);
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }
    }

    public final OnFolderClickListener folderListener;

    /**
     * One postprocessor per adapter is shared by every folder row, so the folder icon is decoded
     * once per adapter and released together in reset.
     */
    public final FolderCoverPostprocessor postprocessor;

    public FolderAdapter(Context context,
                  List<Object> songs,
                  SongListAdapter.SongMenuListener listener,
                  SongListAdapter.SeekCallback progressSeekBarListener,
                  SongListAdapter.PlayClickListener listenerClickImagePlay,
                  SongListAdapter.SettingsPlayListener listenerSettingsPlaySong,
                  SongListAdapter.SettingsListener listenerSettings,
                  SongListAdapter.ImageClickListener listenerImageClick,
                  OnFolderClickListener itemFolderListener) {
        super(context, songs, listener, progressSeekBarListener, listenerClickImagePlay, listenerSettingsPlaySong, listenerSettings, listenerImageClick);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(songs, "songs");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(progressSeekBarListener, "progressSeekBarListener");
        Intrinsics.checkNotNullParameter(listenerClickImagePlay, "listenerClickImagePlay");
        Intrinsics.checkNotNullParameter(listenerSettingsPlaySong, "listenerSettingsPlaySong");
        Intrinsics.checkNotNullParameter(listenerSettings, "listenerSettings");
        Intrinsics.checkNotNullParameter(listenerImageClick, "listenerImageClick");
        Intrinsics.checkNotNullParameter(itemFolderListener, "itemFolderListener");
        this.folderListener = itemFolderListener;
        this.postprocessor = new FolderCoverPostprocessor(context);
    }

    /**
     * Target decode size in pixels for folder covers, used for both width and height.
     */
    public static final int imageSize = DimensionUtils.dpToPx(70);

    @Override
    public int getItemViewType(int position) {
        // Type 3 marks folder rows, and onCreateViewHolder relies on the same value to build a
        // FolderViewHolder instead of delegating.
        return songs.get(position) instanceof Folder ? 3 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Only folder rows get a FolderViewHolder, so any other holder goes through the superclass
        // binding.
        if (!(holder instanceof FolderViewHolder)) {
            super.onBindViewHolder(holder, position);
            return;
        }

        FolderViewHolder folderHolder = (FolderViewHolder) holder;

        Object item = songs.get(position);
        Intrinsics.checkNotNullParameter(item, "item");
        Folder folder = (Folder) item;

        SimpleDraweeView avatarView = folderHolder.binding.avatar;
        Intrinsics.checkNotNullExpressionValue(avatarView, "binding.imageFolder");
        Uri uri = folder.getCoverUri();
        int size = imageSize;
        FolderCoverPostprocessor postprocessor = this.postprocessor;
        // The handler clears the avatar when a cover load fails, and it also runs directly when
        // there is no cover URI.
        CoverErrorHandler errorHandler = new CoverErrorHandler(avatarView);

        Intrinsics.checkNotNullParameter(avatarView, "imageView");
        if (uri == null) {
            errorHandler.invoke(null);
        } else {
            ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri);
            // Asks Fresco to decode the cover at about imageSize square before the postprocessor
            // composes the thumbnail.
            request.setResizeOptions(new ResizeOptions(size, size));
            if (postprocessor != null) {
                Intrinsics.checkNotNullExpressionValue(request, "request");
                request.setPostprocessor(postprocessor);
            }
            ImageRequest imageRequest = request.build();
            // Passing the old controller lets Fresco reuse it when a recycled row is rebound to
            // another folder.
            avatarView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                    .setControllerListener(new ImageLoadListener(errorHandler, null))
                    .setOldController(avatarView.getController()).build());
        }

        TextView folderNameView = folderHolder.binding.subtitle;
        Intrinsics.checkNotNullExpressionValue(folderNameView, "binding.textFolderName");
        // Names produced by flatten contain separators, so the name is split into its merged
        // segments.
        List<String> paths = StringsKt.split(folder.folderName, new char[]{File.separatorChar}, false, 0);
        // Names of up to two segments are shown whole, and longer ones keep only the first and
        // last segments, so "storage/emulated/0/Music" is shown as "storage/.. /Music".
        folderNameView.setText(paths.size() <= 2 ? folder.folderName : ((String) CollectionsKt.first(paths)) + File.separatorChar + ".. " + File.separatorChar + ((String) CollectionsKt.last(paths)));

        TextView countView = folderHolder.binding.title;
        Intrinsics.checkNotNullExpressionValue(countView, "binding.textCount");
        // The count comes from countTracks, so it includes tracks in every nested subfolder and
        // not just the folder's own.
        countView.setText(App.getInstance().getResources().getString(R.string.folder_screen_tracks_text_view) + " " + folder.countTracks());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (viewType != 3) return super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_folder_item, null, false);
        // missingViewId records the last view looked up, so the exception names the first missing ID.
        int missingViewId = R.id.imageFolder;
        SimpleDraweeView avatarView = (SimpleDraweeView) view.findViewById(R.id.imageFolder);
        if (avatarView != null) {
            missingViewId = R.id.textCount;
            TextView countView = (TextView) view.findViewById(R.id.textCount);
            if (countView != null) {
                missingViewId = R.id.textFolderName;
                TextView labelView = (TextView) view.findViewById(R.id.textFolderName);
                if (labelView != null) {
                    AvatarItemBinding binding = new AvatarItemBinding((ConstraintLayout) view, avatarView, countView, labelView);
                    Intrinsics.checkNotNullExpressionValue(binding, "AdapterFolderItemBinding…ter.from(parent.context))");
                    FolderViewHolder holder = new FolderViewHolder(binding);
                    // The position is read at click time rather than captured here because the
                    // holder is reused for different positions.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Position is NO_POSITION when the holder is no longer bound to an item; clicks
                            // then are ignored.
                            int position = holder.getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) folderListener.onFolderClick(songs.get(position));
                        }
                    });
                    return holder;
                }
            }
        }
        // Reached only when one of the three views is absent, and the message names the first ID
        // that was not found.
        String resourceName = view.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void reset() {
        FolderCoverPostprocessor postprocessor = this.postprocessor;
        if (!postprocessor.released) {
            postprocessor.released = true;
            // The icon is recycled only once, and process checks released first because drawing a
            // recycled bitmap would throw.
            if (!postprocessor.folderBitmap.isRecycled()) postprocessor.folderBitmap.recycle();

            // Evicts the memory-cache entries matched by FolderCacheFilter, so thumbnails composed
            // with the released icon are not served again.
            Fresco.getImagePipeline().getBitmapMemoryCache().removeAll(FolderCacheFilter.instance);
        }
    }
}
