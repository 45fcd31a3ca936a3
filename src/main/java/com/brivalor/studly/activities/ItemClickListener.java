package com.brivalor.studly.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import kotlin.NotImplementedError;

import com.brivalor.studly.pojos.ItemPOJO;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Loads the tapped item's image with Picasso and adds it as a sticker view.
 */
final class ItemClickListener implements View.OnClickListener {
    final SuitKActivity.RvItemsAdapter adapter;
    final SuitKActivity.RvItemsAdapter.ViewHolder holder;
    // Picasso holds targets weakly, so the cell's listener keeps its target until it loads.
    private Target target;

    ItemClickListener(SuitKActivity.RvItemsAdapter rvItemsAdapter, SuitKActivity.RvItemsAdapter.ViewHolder viewHolder) {
        this.adapter = rvItemsAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        try {
            Picasso.with((Context) this.adapter.this$0).load(((ItemPOJO) SuitKActivity.access$getItemList$p(this.adapter.this$0).get(this.holder.getAdapterPosition())).getImage()).into(target = new Target() {
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // Load failures are not handled and raise a "not implemented" error
                    throw sneakyThrow(new NotImplementedError("An operation is not implemented: " + "not implemented"));
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    adapter.this$0.addStickerViewBitmap(bitmap);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                // Rethrows any Throwable without declaring it. T is inferred unchecked, and the
                // return type lets callers write "throw sneakyThrow(...)".
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            });
            // The views close at once, before the image arrives. The sticker is added later in
            // onBitmapLoaded.
            this.adapter.this$0.closeView((View) SuitKActivity.access$getRvItems$p(this.adapter.this$0));
            this.adapter.this$0.closeView((View) SuitKActivity.access$getLlMore$p(this.adapter.this$0));
            // 8 is View.GONE.
            SuitKActivity.access$getIvHide$p(this.adapter.this$0).setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
