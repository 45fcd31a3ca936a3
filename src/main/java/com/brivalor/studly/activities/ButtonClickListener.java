package com.brivalor.studly.activities;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Handles a tap on a row of the button list. Positions 0 to 3 show local items; higher positions
 * fetch stickers online.
 */
final class ButtonClickListener implements View.OnClickListener {
    final SuitKActivity.RvButtonAdapter adapter;
    final SuitKActivity.RvButtonAdapter.ViewHolder holder;

    ButtonClickListener(SuitKActivity.RvButtonAdapter rvButtonAdapter, SuitKActivity.RvButtonAdapter.ViewHolder viewHolder) {
        this.adapter = rvButtonAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // pId is stored before branching, so it is updated even when there is no network.
        this.adapter.this$0.pId = this.holder.getAdapterPosition();
        if (this.holder.getAdapterPosition() < 4) {
            this.adapter.this$0.mOnlineMode = false;
            // Only when mId is 1 is the item list reloaded, from column 0 of this position's row.
            if (this.adapter.this$0.mId == 1) {
                SuitKActivity.access$getMRvItemsAdapter$p(this.adapter.this$0).rvItemsAdapter(this.adapter.this$0.mSuitsItemArray[this.holder.getAdapterPosition()][0]);
            }
            this.adapter.this$0.showStkAd();
            this.adapter.this$0.openView((View) SuitKActivity.access$getRvItems$p(this.adapter.this$0));
            SuitKActivity.access$getMRvItemsAdapter$p(this.adapter.this$0).notifyDataSetChanged();
            // 0 is View.VISIBLE.
            SuitKActivity.access$getIvHide$p(this.adapter.this$0).setVisibility(0);
        } else if (!SuitKActivity.access$getMyUtils$p(this.adapter.this$0).isNetworkAvailable()) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText((Context) this.adapter.this$0, (CharSequence) "please Enable Internet", 0).show();
        } else {
            SuitKActivity.access$getMProgressBar$p(this.adapter.this$0).setVisibility(0);
            this.adapter.this$0.loadServerStickers(1266);
            this.adapter.this$0.mOnlineMode = true;
            this.adapter.this$0.openView((View) SuitKActivity.access$getRvItems$p(this.adapter.this$0));
            SuitKActivity.access$getIvHide$p(this.adapter.this$0).setVisibility(0);
        }
        // Rebinds the button rows in every branch.
        this.adapter.notifyDataSetChanged();
    }
}
