/*
 * Drives a draggable list of media to upload, using the layout id, grab-handle id and long-press
 * flag supplied by the caller. An item whose id is 9999 shows the add-button layout instead of an
 * image cell. Each bound view's tag holds its model, so item clicks and the delete handler act on
 * that model and report back through OnItemClickListener.
 */
package com.weltedex.funko.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weltedex.funko.R;
import com.weltedex.funko.other.LocalMediaModel;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;
import com.woxthebox.draglistview.DragItemAdapter;

import java.io.File;
import java.util.ArrayList;

public class ItemAdapter extends DragItemAdapter<LocalMediaModel, ItemAdapter.ViewHolder> {

    /**
     * These three values are fixed at construction and handed to every ViewHolder the adapter
     * creates.
     */
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    private OnItemClickListener listener;

    public ItemAdapter(ArrayList<LocalMediaModel> list, int layoutId, int grabHandleId, boolean dragOnLongPress, OnItemClickListener listener) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        this.listener = listener;
        setItemList(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        LocalMediaModel model = mItemList.get(position);
        // An id of 9999 hides the image cell and shows the add button; every other id shows the
        // image cell and hides the button.
        if (model.getId() == 9999) {
            // 隐藏图片控件
            holder.mUploadImageLayout.setVisibility(View.GONE);
            // 显示添加按钮布局
            holder.mUploadButton.setVisibility(View.VISIBLE);
        } else {
            holder.mUploadImageLayout.setVisibility(View.VISIBLE);
            // 隐藏添加按钮布局
            holder.mUploadButton.setVisibility(View.GONE);
        }
        // A local path takes precedence over a URL; when both are absent, no image load is
        // started.
        if (model.getRealPath() != null) {
            GlideApp.loadImage(holder.itemView.getContext(), new File(model.getRealPath()), holder.mImageView);
        } else if (!StringUtil.isEmpty(model.getUrl())) {
            GlideApp.loadImage(holder.itemView.getContext(), model.getUrl(), holder.mImageView);
        }
        holder.itemView.setTag(mItemList.get(position));
        holder.mDeleteView.setOnClickListener(v -> {
            LocalMediaModel pairs = (LocalMediaModel) holder.itemView.getTag();
            // The index is looked up from the tagged model at click time rather than taken from
            // the bound position, because items may have been dragged to new positions since this
            // bind.
            removeItem(mItemList.indexOf(pairs));
            notifyDataSetChanged();
            if (listener != null) {
                listener.afterDeleteItem();
            }
        });
    }

    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).getId();
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        ImageView mImageView;
        ImageView mDeleteView;
        // 上传图片控件
        ConstraintLayout mUploadImageLayout;
        // 上传按钮控件
        LinearLayout mUploadButton;

        public ViewHolder(final View itemView) {
            // The grab handle id and long-press flag from the outer adapter are passed to the drag
            // library's holder.
            super(itemView, mGrabHandleId, mDragOnLongPress);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_image);
            mDeleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            mUploadImageLayout = (ConstraintLayout) itemView.findViewById(R.id.ll_upload_image);
            mUploadButton = itemView.findViewById(R.id.cl_upload_btn);
        }

        @Override
        public void onItemClicked(View view) {
            if (listener != null) {
                listener.onItemClick((LocalMediaModel) itemView.getTag());
            }
        }

        @Override
        public boolean onItemLongClicked(View view) {
            return true;
        }
    }

    /**
     * afterDeleteItem runs after the item has been removed and the list refreshed.
     */
    public interface OnItemClickListener {
        void onItemClick(LocalMediaModel pair);
        void afterDeleteItem();
    }
}
