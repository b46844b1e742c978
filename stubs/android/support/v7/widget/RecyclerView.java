// Stand-in for the Android support library's RecyclerView (android.support.v7.widget.RecyclerView),
// served only inside an AAR: only its ViewHolder, which the project's chat rows extend. A holder
// knows its row view and the adapter position it is bound at (NO_POSITION when not bound).
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    protected RecyclerView(Context context) {
        super(context);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }
}
